/*
 * Wraps the master password screen layout: its action bar, title, email and password fields, the
 * password field's wrapper, and four buttons. inflate builds the layout, and the constructor looks
 * every view up through find, so a binding exists only when all of them are present. The action
 * bar is bound as its own binding over the view with id action_bar.
 */
package bindings;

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

import app.viewbinding.CloudActionBarBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/** Binding of the fragment_master_password layout: the re-login screen. */
public final class FragmentMasterPasswordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CloudActionBarBinding actionBar;
    @NonNull
    public final TextView masterPasswordTitle;
    @NonNull
    public final TextInputEditText emailInputField;
    @NonNull
    public final TextInputLayout masterPasswordInputLayout;
    @NonNull
    public final TextInputEditText masterPasswordInputField;
    @NonNull
    public final Button continueButton;
    @NonNull
    public final Button forgotPasswordButton;
    @NonNull
    public final Button signInWithEnterprise;
    @NonNull
    public final Button logoutButton;

    private FragmentMasterPasswordBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Looked up first, so a layout without action_bar fails before any other view is searched.
        this.actionBar = CloudActionBarBinding.bind(find(rootView, R.id.action_bar));
        this.masterPasswordTitle = find(rootView, R.id.master_password_title);
        this.emailInputField = find(rootView, R.id.email_input_field);
        this.masterPasswordInputLayout = find(rootView, R.id.master_password_input_layout);
        this.masterPasswordInputField = find(rootView, R.id.master_password_input_field);
        this.continueButton = find(rootView, R.id.continue_button);
        this.forgotPasswordButton = find(rootView, R.id.forgot_password_button);
        this.signInWithEnterprise = find(rootView, R.id.sign_in_with_enterprise);
        this.logoutButton = find(rootView, R.id.logout_button);
    }

    /**
     * Returns the view under id anywhere below root, typed by the caller's field. A missing id
     * throws with both the layout's name and the id's resource name. For example, a layout without
     * logout_button fails only after the eight earlier lookups succeeded.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view in fragment_master_password: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMasterPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent but unattached, then added by hand when asked, so the
        // constructor always receives the new layout's root, which must be a LinearLayout.
        View root = inflater.inflate(R.layout.fragment_master_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentMasterPasswordBinding((LinearLayout) root);
    }
}
