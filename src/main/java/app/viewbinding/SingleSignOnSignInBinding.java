/*
 * Binds the single sign-on passphrase screen and groups the action bar's title and create-account
 * button in a nested ActionBar holder. inflate creates the layout and attaches it when asked. The
 * constructor resolves every view through find, which throws NullPointerException naming any
 * missing id, so a built binding never holds a null view.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/** Binding of the single_sign_on_sign_in layout: the passphrase step of single sign-on sign-in. */
public final class SingleSignOnSignInBinding implements ViewBinding {
    /** The layout's action bar: its title and the button that leaves the flow. */
    public static final class ActionBar {
        @NonNull
        public final TextView titleView;
        @NonNull
        public final Button createAccountButton;

        /**
         * Package-private, so only classes in app.viewbinding build it; here the outer constructor
         * does, from views found by find.
         */
        ActionBar(@NonNull TextView titleView, @NonNull Button createAccountButton) {
            this.titleView = titleView;
            this.createAccountButton = createAccountButton;
        }
    }

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ActionBar actionBar;
    @NonNull
    public final TextView hintView;
    @NonNull
    public final TextInputLayout passphraseInputLayout;
    @NonNull
    public final TextInputEditText passphraseInputField;
    @NonNull
    public final Button continueButton;
    @NonNull
    public final Button forgotPasswordButton;

    private SingleSignOnSignInBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // The action bar's views are found first, so a missing title_view is reported before any
        // other missing view.
        this.actionBar = new ActionBar(find(rootView, R.id.title_view), find(rootView, R.id.create_account_button));
        this.hintView = find(rootView, R.id.hint_view);
        this.passphraseInputLayout = find(rootView, R.id.passphrase_input_layout);
        this.passphraseInputField = find(rootView, R.id.passphrase_input_field);
        this.continueButton = find(rootView, R.id.continue_button);
        this.forgotPasswordButton = find(rootView, R.id.forgot_password_button);
    }

    /**
     * The generic return lets each call site assign to its own field type without a cast. The type
     * is not checked here, so an id bound to a different widget class fails with
     * ClassCastException at the assignment.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // The message names the layout and the full resource name of the missing id, which
            // tells single_sign_on_sign_in failures apart from other bindings.
            throw new NullPointerException("Missing required view in single_sign_on_sign_in: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, since addView is called on it without
     * a check.
     */
    @NonNull
    public static SingleSignOnSignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.single_sign_on_sign_in, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast to LinearLayout runs after attaching; find then checks every child before the
        // binding is returned.
        return new SingleSignOnSignInBinding((LinearLayout) root);
    }
}
