/*
 * Gives typed access to the registration layout's views under a ScrollView root: the email and
 * password form, its submit button, the other sign-up choices and the sign-in button. Four
 * included parts are bound through their own classes, each receiving the included view as its
 * root: RegistrationToolbarBinding, WhyCreateAccountLayoutBinding,
 * PassphraseStrengthSectionBinding and SignUpButtonsBinding. bind performs all seventeen lookups
 * in a fixed order before calling the constructor. Any absent id, including one inside an included
 * part, aborts with a NullPointerException and no binding is made.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;
import databinding.PassphraseStrengthSectionBinding;
import databinding.RegistrationToolbarBinding;
import databinding.SignUpButtonsBinding;
import databinding.WhyCreateAccountLayoutBinding;

/**
 * Binding of the registration layout: the sign-up form and the other ways to sign up.
 */
public final class RegistrationBinding implements ViewBinding {
    /**
     * The root type is ScrollView. bind casts to it and getRoot returns it as such, so the
     * layout's root must be a ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final RegistrationToolbarBinding toolbar;

    @NonNull
    public final LinearLayout transitionContainer;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final WhyCreateAccountLayoutBinding welcomeFlowExperimentALayout;

    @NonNull
    public final TextInputLayout emailInputLayout;

    /**
     * Typed as plain EditText, so an EditText or any subclass of it in the layout satisfies the
     * lookup.
     */
    @NonNull
    public final EditText editTextLogin;

    @NonNull
    public final TextInputLayout passwordInputLayout;

    @NonNull
    public final EditText editTextPassword;

    @NonNull
    public final PassphraseStrengthSectionBinding passphraseStrengthSection;

    @NonNull
    public final TextView passwordRequirementNote;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final LinearLayout ssoButtonsSection;

    @NonNull
    public final Button googleSignUpButton;

    @NonNull
    public final TextView orHint;

    @NonNull
    public final LinearLayout welcomeFlowExperimentBLayout;

    @NonNull
    public final SignUpButtonsBinding signUpButtons;

    @NonNull
    public final Button signInButton;

    /**
     * Only stores what bind passes in. The parameter order must match the argument order in bind,
     * because several neighbouring parameters share a type and a swap would still compile.
     */
    private RegistrationBinding(@NonNull ScrollView rootView, @NonNull RegistrationToolbarBinding toolbar, @NonNull LinearLayout transitionContainer, @NonNull TextView subtitle, @NonNull WhyCreateAccountLayoutBinding welcomeFlowExperimentALayout, @NonNull TextInputLayout emailInputLayout, @NonNull EditText editTextLogin, @NonNull TextInputLayout passwordInputLayout, @NonNull EditText editTextPassword, @NonNull PassphraseStrengthSectionBinding passphraseStrengthSection, @NonNull TextView passwordRequirementNote, @NonNull Button loginButton, @NonNull LinearLayout ssoButtonsSection, @NonNull Button googleSignUpButton, @NonNull TextView orHint, @NonNull LinearLayout welcomeFlowExperimentBLayout, @NonNull SignUpButtonsBinding signUpButtons, @NonNull Button signInButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.transitionContainer = transitionContainer;
        this.subtitle = subtitle;
        this.welcomeFlowExperimentALayout = welcomeFlowExperimentALayout;
        this.emailInputLayout = emailInputLayout;
        this.editTextLogin = editTextLogin;
        this.passwordInputLayout = passwordInputLayout;
        this.editTextPassword = editTextPassword;
        this.passphraseStrengthSection = passphraseStrengthSection;
        this.passwordRequirementNote = passwordRequirementNote;
        this.loginButton = loginButton;
        this.ssoButtonsSection = ssoButtonsSection;
        this.googleSignUpButton = googleSignUpButton;
        this.orHint = orHint;
        this.welcomeFlowExperimentBLayout = welcomeFlowExperimentBLayout;
        this.signUpButtons = signUpButtons;
        this.signInButton = signInButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so no layout params come from a parent and nothing is attached.
     */
    @NonNull
    public static RegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater only derives layout params from parent. The
        // flag then decides whether the root is added, and true needs a non-null parent.
        View root = inflater.inflate(R.layout.registration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    public static RegistrationBinding bind(@NonNull View rootView) {
        // Included parts are bound as they are reached. If the toolbar include exists but lacks
        // back_button, that id is reported before transition_container is checked.
        RegistrationToolbarBinding toolbar = RegistrationToolbarBinding.bind(required(rootView, R.id.toolbar));
        LinearLayout transitionContainer = required(rootView, R.id.transition_container);
        TextView subtitle = required(rootView, R.id.subtitle);
        WhyCreateAccountLayoutBinding welcomeFlowExperimentALayout = WhyCreateAccountLayoutBinding.bind(required(rootView, R.id.welcome_flow_experiment_a_layout));
        TextInputLayout emailInputLayout = required(rootView, R.id.email_input_layout);
        EditText editTextLogin = required(rootView, R.id.edit_text_login);
        TextInputLayout passwordInputLayout = required(rootView, R.id.password_input_layout);
        EditText editTextPassword = required(rootView, R.id.edit_text_password);
        // This include must be a LinearLayout root containing all seven ids of the strength
        // section, since its bind casts it and looks each one up.
        PassphraseStrengthSectionBinding passphraseStrengthSection = PassphraseStrengthSectionBinding.bind(required(rootView, R.id.passphrase_strength_section));
        TextView passwordRequirementNote = required(rootView, R.id.password_requirement_note);
        Button loginButton = required(rootView, R.id.login_button);
        LinearLayout ssoButtonsSection = required(rootView, R.id.sso_buttons_section);
        Button googleSignUpButton = required(rootView, R.id.google_sign_up_button);
        TextView orHint = required(rootView, R.id.or_hint);
        LinearLayout welcomeFlowExperimentBLayout = required(rootView, R.id.welcome_flow_experiment_b_layout);
        // The sign-up buttons include is the last nested part checked; only sign_in_button is
        // looked up after it.
        SignUpButtonsBinding signUpButtons = SignUpButtonsBinding.bind(required(rootView, R.id.sign_up_buttons));
        Button signInButton = required(rootView, R.id.sign_in_button);
        // The ScrollView cast runs after all seventeen lookups, so a missing view is reported
        // ahead of a wrong root type. The arguments follow the constructor's parameter order
        // exactly.
        return new RegistrationBinding((ScrollView) rootView, toolbar, transitionContainer, subtitle, welcomeFlowExperimentALayout, emailInputLayout, editTextLogin, passwordInputLayout, editTextPassword, passphraseStrengthSection, passwordRequirementNote, loginButton, ssoButtonsSection, googleSignUpButton, orHint, welcomeFlowExperimentBLayout, signUpButtons, signInButton);
    }

    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
