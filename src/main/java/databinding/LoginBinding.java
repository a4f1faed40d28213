/*
 * Collects typed references to the sign-in layout's views. The back button and title are wrapped
 * in a nested Toolbar holder, and the Apple and sign-up buttons in SsoButtons. inflate creates the
 * tree and passes the root to bind, which resolves every id through required before calling the
 * constructor; the constructor only stores the values. Any absent id ends bind with a
 * NullPointerException, so a LoginBinding exists only when every view was found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the login layout: the views the sign-in screen looks up, by id, with its toolbar and
 * its row of single sign-on buttons.
 */
public final class LoginBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextInputLayout emailInputLayout;
    @NonNull
    public final TextInputEditText editTextLogin;
    @NonNull
    public final Button continueButton;
    @NonNull
    public final TextInputLayout passwordInputLayout;
    @NonNull
    public final TextInputEditText editTextPassword;
    @NonNull
    public final Button signInButton;
    @NonNull
    public final Button forgotPasswordButton;
    @NonNull
    public final Button enterpriseSsoButton;
    @NonNull
    public final Button googleSignInButton;
    /**
     * Unlike enterpriseSsoButton and googleSignInButton, which are direct fields, the Apple and
     * sign-up buttons are reached through this holder.
     */
    @NonNull
    public final SsoButtons ssoButtons;

    /** The toolbar: back button and title. */
    public static final class Toolbar {
        @NonNull
        public final ImageView backButton;
        @NonNull
        public final TextView title;

        Toolbar(@NonNull ImageView backButton, @NonNull TextView title) {
            this.backButton = backButton;
            this.title = title;
        }
    }

    /** Sign in with Apple and the way to the registration screen. */
    public static final class SsoButtons {
        @NonNull
        public final Button appleButton;
        @NonNull
        public final Button signUpButton;

        /**
         * Built only inside bind. Its two buttons are looked up under the login root like every
         * other field.
         */
        SsoButtons(@NonNull Button appleButton, @NonNull Button signUpButton) {
            this.appleButton = appleButton;
            this.signUpButton = signUpButton;
        }
    }

    /**
     * Takes views that bind has already resolved, so it does no lookups and cannot fail on a
     * missing id.
     */
    private LoginBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextInputLayout emailInputLayout, @NonNull TextInputEditText editTextLogin, @NonNull Button continueButton, @NonNull TextInputLayout passwordInputLayout, @NonNull TextInputEditText editTextPassword, @NonNull Button signInButton, @NonNull Button forgotPasswordButton, @NonNull Button enterpriseSsoButton, @NonNull Button googleSignInButton, @NonNull SsoButtons ssoButtons) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.emailInputLayout = emailInputLayout;
        this.editTextLogin = editTextLogin;
        this.continueButton = continueButton;
        this.passwordInputLayout = passwordInputLayout;
        this.editTextPassword = editTextPassword;
        this.signInButton = signInButton;
        this.forgotPasswordButton = forgotPasswordButton;
        this.enterpriseSsoButton = enterpriseSsoButton;
        this.googleSignInButton = googleSignInButton;
        this.ssoButtons = ssoButtons;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflater only derives layout params from parent. The root
        // is added by hand when asked, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    public static LoginBinding bind(@NonNull View rootView) {
        // Lookups happen in this order: the toolbar views, then the SSO holder, then the
        // constructor arguments left to right. If apple_button and email_input_layout are both
        // absent, the error names apple_button because the holder is built first.
        Toolbar toolbar = new Toolbar(required(rootView, R.id.back_button), required(rootView, R.id.title));
        SsoButtons ssoButtons = new SsoButtons(required(rootView, R.id.apple_button), required(rootView, R.id.sign_up_button));
        // The cast is the first argument evaluated. A root that is not a LinearLayout therefore
        // throws ClassCastException after the Toolbar and SsoButtons lookups but before
        // email_input_layout is looked up.
        return new LoginBinding((LinearLayout) rootView, toolbar, required(rootView, R.id.email_input_layout),
                required(rootView, R.id.edit_text_login), required(rootView, R.id.continue_button),
                required(rootView, R.id.password_input_layout), required(rootView, R.id.edit_text_password),
                required(rootView, R.id.sign_in_button), required(rootView, R.id.forgot_password_button),
                required(rootView, R.id.enterprise_sso_button),
                required(rootView, R.id.google_sign_in_button), ssoButtons);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Searches the root's descendants by id. On a miss, the message gives the full resource
        // name, for example package:id/email_input_layout.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
