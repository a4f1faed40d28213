/*
 * Runs the sign-up screen as a Moxy MVP view: user input, clicks and sign-in results are forwarded
 * to a RegistrationPresenter built from the navigation arguments, and the presenter answers
 * through the RegistrationView methods here, which toggle views, show errors, dialogs and
 * snackbars, or navigate. Each view method's body is wrapped in launch. The screen switches
 * between an SSO-button mode and a password mode. Password text reaches the presenter only as a
 * byte array. Google and Apple results come back through activity-result launchers registered when
 * the fragment is constructed. initSSO must run before tryToAuthenticateWithGoogle can do
 * anything, and binding is usable only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.navigation.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.material.snackbar.Snackbar
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.presenters.auth.RegistrationPresenter
import app.login.RegistrationView
import app.navigation.auth.RegistrationArgs
import app.navigation.auth.RegistrationFragmentDirections
import databinding.RegistrationBinding
import spans.SpanHelper
import sso.PassphraseExplanationArgs
import sso.SingleSignOnSignInArgs
import utils.EmailValidator
import utils.Snackbar2
import utils.ThemeHelper
import utils.formatAsMmSs
import firebase.FirebaseAuthManager
import dialogs.DialogBuilder
import dialogs.ProgressDialogBuilder
import validation.FieldValidationManager
import crypto.CryptoUtils
import logging.ErrorLogger
import dialogs.MaterialDialogBuilder
import lifecycle.launch
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import java.util.Arrays
import java.util.Locale

/**
 * Screen is used register user.
 *
 */
class Registration : MvpAppCompatFragment(), RegistrationView {

    companion object

    /**
     * Backing field for the view binding. It is set in onCreateView and nulled in onDestroyView,
     * so the fragment keeps no reference to views after its view is destroyed.
     */
    private var _binding: RegistrationBinding? = null
    /**
     * Throws IllegalStateException when read outside the view's lifetime, for example from a
     * callback that fires after onDestroyView, rather than handing out null.
     */
    internal val binding: RegistrationBinding
        get() = _binding ?: throw IllegalStateException()

    /**
     * Navigation arguments that seed the presenter with the feature type, a prefilled email and
     * the trial and sync flags.
     */
    private val args: RegistrationArgs by navArgs()
    /**
     * Assigned in onAttach and removed in onDetach, so it is initialised for the whole time the
     * fragment is attached.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    /**
     * Both validation managers are assigned by createValidationManagers during initView. The
     * register button's click handler reads them, so a click before initView would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var emailValidationManager: FieldValidationManager
    private lateinit var passwordValidationManager: FieldValidationManager
    /**
     * Stays null until initSSO runs. Every use goes through a safe call, so sign-out and Google
     * sign-in requests made before initSSO silently do nothing.
     */
    private var firebaseAuthManager: FirebaseAuthManager? = null
    private var googleSignInClient: GoogleSignInClient? = null

    /**
     * Moxy builds the presenter through this factory, which copies four values out of the
     * navigation arguments.
     */
    internal val presenter by moxyPresenter {
        RegistrationPresenter(
            featureType = args.featureType,
            emailFromFlow = args.email,
            needTrialAccount = args.needTrialAccount,
            needSyncKeysAndPasswords = args.needSyncKeysAndPasswords
        )
    }

    /**
     * One dialog instance is shared by showProgressDialog, hideProgressDialog and onDestroy. Their
     * isShowing checks keep it from being shown twice or dismissed while hidden.
     */
    private val progressDialog by lazy {
        ProgressDialogBuilder(requireContext())
            .setMessage(R.string.progressdialog_login)
            .create()
    }
    /**
     * Registered as a property initialiser, that is during construction, which the Activity Result
     * API requires before the fragment is started. The returned Intent goes to the presenter even
     * when it is null, and the presenter decides what follows.
     */
    private val googleSignInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        presenter.onGoogleSignInResult(result.data)
    }
    /**
     * Apple sign-in results are decoded by handleAppleSsoResult, which turns the result code into
     * a presenter call.
     */
    private val appleSignInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleAppleSsoResult(result)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is tied to this fragment's lifecycle. System back is routed to
        // presenter.onBackClick, the same entry point as the toolbar back button, so both paths
        // behave alike.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(owner = this) {
            presenter.onBackClick()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = RegistrationBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroy() {
        // Removes the FLAG_SECURE that applySecureFlagIfNeeded may have set on the activity
        // window, so later screens in the same activity do not inherit it.
        clearSecureFlag()
        // The dialog is dismissed before destruction so its window does not outlive the fragment.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after super.onDestroyView makes any later binding access throw
        // instead of touching detached views.
        _binding = null
    }

    override fun onDetach() {
        // Unregisters the back handler so a detached fragment no longer intercepts back presses.
        onBackPressedCallback.remove()

        super.onDetach()
    }

    override fun showSingleSignOnSignIn(firebaseToken: String, featureType: Int, needTrialAccount: Boolean) {
        // Before navigating, the nested single-sign-on graph gets its start destination changed to
        // the sign-in screen. If the node is missing or is not a NavGraph, the safe cast yields
        // null and the declared start destination stays.
        val navDestination = findNavController().graph.findNode(R.id.single_sign_on_flow)
        (navDestination as? NavGraph)?.setStartDestination(R.id.singleSignOnSignIn)
        // Only the action id is used. The arguments are built as a Bundle from the start screen's
        // own args class, because the start destination differs between this method and
        // showSingleSignOnSignUpScreen.
        val navAction = RegistrationFragmentDirections.actionToSingleSignOnFlow()
        val emptyEmail = ""
        val args = SingleSignOnSignInArgs.Builder(
            emptyEmail,
            firebaseToken,
            null,
            featureType
        ).build().toBundle()

        findNavController().navigate(navAction.actionId, args)
    }

    override fun showSingleSignOnSignUpScreen(
        email: String,
        firebaseToken: String,
        featureType: Int,
        authFlowType: Int,
        needTrialAccount: Boolean
    ) = launch {
        // Same approach as showSingleSignOnSignIn, but the flow starts at the passphrase
        // explanation screen and carries the email, auth flow type and trial flag.
        val navDestination = findNavController().graph.findNode(R.id.single_sign_on_flow)
        (navDestination as? NavGraph)?.setStartDestination(R.id.passphraseExplanation)
        val navAction = RegistrationFragmentDirections.actionToSingleSignOnFlow()
        val args = PassphraseExplanationArgs.Builder(
            email,
            firebaseToken,
            featureType,
            authFlowType,
            needTrialAccount
        ).build().toBundle()

        findNavController().navigate(navAction.actionId, args)
    }

    override fun updatePasswordStrengthScore(strength: Strength) = launch {
        binding.passphraseStrengthSection.strengthMeter.setStrength(strength)
    }

    override fun updateEmailField(email: String) = launch {
        binding.editTextLogin.setText(email)
    }

    override fun showInvalidCredentialsError(message: String) = launch {
        showEmailFieldError(message)
    }

    /**
     * Makes the suggestion view visible, then rewrites its text only when the text differs, so
     * repeated identical suggestions cause no text update.
     */
    override fun setSecondSuggestion(suggestion: String) = launch {
        updateSecondSuggestionVisibility(true)
        if (binding.passphraseStrengthSection.passwordStrengthSuggestion2.text.toString() != suggestion) {
            binding.passphraseStrengthSection.passwordStrengthSuggestion2.text = suggestion
        }
    }

    /**
     * Public but not part of RegistrationView. showHIBPCheckingError uses it to put the error on
     * the password field.
     */
    fun showPasswordFieldError(message: String) = launch {
        binding.passwordInputLayout.error = message
    }

    override fun showEmailFieldError(message: String) = launch {
        binding.emailInputLayout.error = message
    }

    /**
     * Same pattern as setSecondSuggestion, applied to the first suggestion view.
     */
    override fun setFirstSuggestion(suggestion: String) = launch {
        updateFirstSuggestionVisibility(true)
        if (binding.passphraseStrengthSection.passwordStrengthSuggestion1.text.toString() != suggestion) {
            binding.passphraseStrengthSection.passwordStrengthSuggestion1.text = suggestion
        }
    }

    override fun showInfoSnackBar(message: String) = launch {
        // The view is null once the view is destroyed, and then the snackbar is skipped without
        // error.
        view?.let { root ->
            Snackbar2.info(
                context = root.context,
                view = root,
                message = message,
                duration = Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Same null guard as showInfoSnackBar, using the error style. Several other methods here route
     * their messages through it.
     */
    override fun showErrorSnackBar(message: String) = launch {
        view?.let { root ->
            Snackbar2.error(
                context = root.context,
                view = root,
                message = message,
                duration = Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Shows the warning first, then updates the text only when it changed.
     */
    override fun setPasswordWarning(warning: String) = launch {
        updatePasswordWarningVisibility(true)
        if (binding.passphraseStrengthSection.passwordStrengthWarning.text.toString() != warning) {
            binding.passphraseStrengthSection.passwordStrengthWarning.text = warning
        }
    }

    /**
     * popUpTo the current destination with inclusive set to true removes this screen from the back
     * stack, so backing out of login does not return here. The !! throws if the controller has no
     * current destination.
     */
    override fun showLoginScreen(email: String, featureType: Int, needSyncKeysAndPasswords: Boolean) = launch {
        val navAction = RegistrationFragmentDirections.actionRegistrationToLogin(needSyncKeysAndPasswords)
            .setEmail(email)
            .setFeatureType(featureType)
        val navOptions = NavOptions.Builder()
            .setPopUpTo(findNavController().currentDestination!!.id, true)
            .build()

        findNavController().navigate(navAction, navOptions)
    }

    override fun updateHowDoWeKnowVisibility(visible: Boolean) = launch {
        // A transition starts only when the visibility really changes, so repeated calls with the
        // same value neither animate nor touch the view.
        if ((binding.passphraseStrengthSection.hibpInfo.visibility == View.VISIBLE) != visible) {
            beginDelayedTransition()
            binding.passphraseStrengthSection.hibpInfo.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun makeFirebaseAuthManagerSignedOut() = launch {
        firebaseAuthManager?.signOut()
    }

    override fun showAuthBlockedDialog(message: Int?) = launch {
        val builder = DialogBuilder(MaterialDialogBuilder(requireContext())).withMessage(message)
        // The OK button both cancels and dismisses the dialog.
        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            dialog.cancel()
            dialog.dismiss()
        }.show()
    }

    override fun showReCaptchaError() = launch {
        showErrorSnackBar(getString(R.string.login_registration_unexpected_error))
    }

    /**
     * Finishes the whole hosting activity with the given result code, not just this fragment.
     */
    override fun finishWithResult(resultCode: Int) = launch {
        requireActivity().apply {
            setResult(resultCode)
            finish()
        }
    }

    /**
     * Apple sign-in runs in a separate web-view activity, and its result returns through
     * appleSignInLauncher.
     */
    override fun tryToAuthenticateWithApple() = launch {
        val appleSsoWebViewIntent = Intent(requireActivity(), AppleSsoWebViewActivity::class.java)

        appleSignInLauncher.launch(appleSsoWebViewIntent)
    }

    /**
     * Hides every strength subview except the strength section itself, then flips the screen
     * between modes. With show true the password field, strength section, requirement note and
     * register button appear and the SSO buttons hide; with false it is the reverse. The register
     * button's enabled state follows show.
     */
    override fun updatePasswordViews(show: Boolean) = launch {
        updatePasswordWarningVisibility(false)
        updatePasswordStrengthScoreVisibility(show)
        updateHibpButtonVisibility(false)
        updateHibpCheckingProgressVisibility(false)
        updateFirstSuggestionVisibility(false)
        updateSecondSuggestionVisibility(false)

        binding.loginButton.isEnabled = show
        binding.ssoButtonsSection.visibility = if (show) View.GONE else View.VISIBLE
        binding.loginButton.visibility = if (show) View.VISIBLE else View.GONE
        binding.passphraseStrengthSection.root.visibility = if (show) View.VISIBLE else View.GONE
        binding.passwordInputLayout.visibility = if (show) View.VISIBLE else View.GONE
        binding.passwordRequirementNote.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Opens the link in any activity that handles ACTION_VIEW for it. When none resolves, a dialog
     * shows the raw link so the user can still read it. requireActivity throws if the fragment is
     * detached.
     */
    override fun openHowDoWeKnowLink() = launch {
        val link = getString(R.string.how_we_check_passwords)
        val openLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        if (openLinkIntent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(openLinkIntent)
        } else {
            MaterialDialogBuilder(requireActivity())
                .setTitle(R.string.message_could_not_open_browser)
                .setMessage(link)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    override fun updateRegisterButtonEnabling(enabled: Boolean) = launch {
        binding.loginButton.isEnabled = enabled
    }

    /**
     * Setting empty text fires the password TextWatcher, so the presenter also receives an empty
     * byte array through convertPassword.
     */
    override fun clearPasswordInputField() = launch {
        binding.editTextPassword.setText("")
    }

    /**
     * Creates the Firebase manager with the presenter as its auth state listener, then signs out
     * of both Firebase and the Google client it exposes, so a sign-in here starts from a
     * signed-out state.
     */
    override fun initSSO() = launch {
        (requireActivity() as FragmentActivity).let { context ->
            firebaseAuthManager = FirebaseAuthManager(
                context = context,
                authStateListener = presenter
            )

            firebaseAuthManager?.signOut()
            googleSignInClient = firebaseAuthManager?.googleSignInClient
            googleSignInClient?.signOut()
        }
    }

    /**
     * Starts a transition only on a real visibility change, like the other update visibility
     * methods.
     */
    override fun updatePasswordWarningVisibility(visible: Boolean) = launch {
        if ((binding.passphraseStrengthSection.passwordStrengthWarning.visibility == View.VISIBLE) != visible) {
            beginDelayedTransition()
            binding.passphraseStrengthSection.passwordStrengthWarning.visibility =
                if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun makeGoogleClientSignedOut() = launch {
        googleSignInClient?.signOut()
    }

    /**
     * The subtitle text is chosen by which request flow the presenter reports;
     * showSubtitleForBackUpAndSyncRequest is the other variant.
     */
    override fun showSubtitleForQuickImportRequest() = launch {
        binding.subtitle.text = getString(R.string.create_account_quick_import_request_description)
        binding.subtitle.visibility = View.VISIBLE
    }

    override fun showFreeSuccessScreen() = launch {
        findNavController().navigate(RegistrationFragmentDirections.actionRegistrationToFreeSuccessScreen())
    }

    /**
     * Toggles the whole strength section, with the same change-only rule and transition as the
     * other visibility updaters.
     */
    override fun updatePasswordStrengthScoreVisibility(visible: Boolean) = launch {
        if ((binding.passphraseStrengthSection.root.visibility == View.VISIBLE) != visible) {
            beginDelayedTransition()
            binding.passphraseStrengthSection.root.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun updateFirstSuggestionVisibility(visible: Boolean) = launch {
        if ((binding.passphraseStrengthSection.passwordStrengthSuggestion1.visibility == View.VISIBLE) != visible) {
            beginDelayedTransition()
            binding.passphraseStrengthSection.passwordStrengthSuggestion1.visibility =
                if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun updateHibpButtonVisibility(visible: Boolean) = launch {
        if ((binding.passphraseStrengthSection.checkPasswordHibpEvents.visibility == View.VISIBLE) != visible) {
            beginDelayedTransition()
            binding.passphraseStrengthSection.checkPasswordHibpEvents.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Puts the views straight into SSO mode without starting a transition. It leaves the register
     * button's enabled state and the individual strength subviews untouched, unlike
     * updatePasswordViews(false).
     */
    override fun hidePasswordViewsBeforeAnimation() = launch {
        binding.ssoButtonsSection.visibility = View.VISIBLE
        binding.loginButton.visibility = View.GONE
        binding.passphraseStrengthSection.root.visibility = View.GONE
        binding.passwordInputLayout.visibility = View.GONE
        binding.passwordRequirementNote.visibility = View.GONE
    }

    override fun showSubtitleForBackUpAndSyncRequest() = launch {
        binding.subtitle.text = getString(R.string.create_account_back_up_and_sync_request_description)
        binding.subtitle.visibility = View.VISIBLE
    }

    /**
     * The click listeners are attached only when the section is shown. Both the button and the
     * chevron report the card's current visibility to the presenter, which then calls
     * updateWhyCreateAccountCardVisibility with the new state.
     */
    override fun updateWhyCreateAccountSectionVisibility(visible: Boolean) = launch {
        binding.welcomeFlowExperimentALayout.root.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            val toggleListener = View.OnClickListener {
                presenter.onWhyCreateAccountCardToggled(
                    currentlyVisible = binding.welcomeFlowExperimentALayout
                        .whyCreateAccountCard.visibility == View.VISIBLE
                )
            }
            binding.welcomeFlowExperimentALayout.whyCreateAccountButton.setOnClickListener(toggleListener)
            binding.welcomeFlowExperimentALayout.whyCreateAccountChevron.setOnClickListener(toggleListener)
        }
    }

    /**
     * The or-hint and the continue-without-account layout are mutually exclusive: one is visible
     * exactly when the other is gone.
     */
    override fun updateContinueWithoutAccountVisibility(visible: Boolean) = launch {
        binding.orHint.visibility = if (visible) View.GONE else View.VISIBLE
        binding.welcomeFlowExperimentBLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateSecondSuggestionVisibility(visible: Boolean) = launch {
        if ((binding.passphraseStrengthSection.passwordStrengthSuggestion2.visibility == View.VISIBLE) != visible) {
            beginDelayedTransition()
            binding.passphraseStrengthSection.passwordStrengthSuggestion2.visibility =
                if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Order matters: the secure flag is set before anything is drawn, and the validation managers
     * exist before the register button listener that reads them can be clicked.
     * setupPasswordRequirementNote also makes the note visible.
     */
    override fun initView() = launch {
        applySecureFlagIfNeeded()
        setupToolbar()
        createValidationManagers()
        setupViewListeners()
        setupSsoButtons()
        setupPasswordRequirementNote()
        initPasswordStrengthView()
    }

    override fun navigateUp() = launch {
        // popBackStack returns false when there is nothing to pop, for example when this screen is
        // the first destination. In that case the activity finishes with RESULT_CANCELED.
        if (!findNavController().popBackStack()) {
            finishWithResult(Activity.RESULT_CANCELED)
        }
    }

    override fun showNetworkError() = launch {
        showErrorSnackBar(getString(R.string.toast_internet_available))
    }

    override fun updateHibpCheckingProgressVisibility(visible: Boolean) = launch {
        if ((binding.passphraseStrengthSection.hibpCheckingProgress.visibility == View.VISIBLE) != visible) {
            beginDelayedTransition()
            binding.passphraseStrengthSection.hibpCheckingProgress.visibility =
                if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun showProgressDialog() = launch {
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    /**
     * Skipped when the fragment has no activity. The positive button calls
     * presenter.onExistingAccountConfirmed, and the negative label is uppercased with the English
     * locale.
     */
    override fun showExistingAccountDialog() = launch {
        activity?.let { currentActivity ->
            MaterialDialogBuilder(currentActivity).apply {
                setTitle(R.string.existing_account)
                setMessage(R.string.existing_account_dialog_text)
                setPositiveButton(
                    resources.getText(R.string.ok)
                ) { _, _ ->
                    presenter.onExistingAccountConfirmed()
                }
                setNegativeButton(resources.getText(R.string.cancel).toString().uppercase(Locale.ENGLISH)) { dialog, _ -> dialog.cancel() }
            }.create().apply {
                // Button colors are set in the show listener because AlertDialog.getButton returns
                // buttons only after the dialog has been shown.
                setOnShowListener {
                    getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        ThemeHelper.getThemeColor(
                            activity = currentActivity,
                            colorAttrId = R.attr.colorAccent
                        )
                    )
                    getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                        ContextCompat.getColor(currentActivity, R.color.palette_black_3)
                    )
                }
            }.show()
        }
    }

    override fun showHIBPCheckingError() = launch {
        showPasswordFieldError(getString(R.string.hibp_checking_something_went_wrong))
    }

    /**
     * Unexpected errors are attached to the email field rather than shown as a snackbar.
     */
    override fun showUnexpectedError() = launch {
        showEmailFieldError(getString(R.string.login_registration_unexpected_error))
    }

    override fun tryToAuthenticateWithGoogle() = launch {
        // Does nothing until initSSO has created the client.
        googleSignInClient?.let {
            googleSignInLauncher.launch(it.signInIntent)
        }
    }

    override fun hideProgressDialog() = launch {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    override fun startGoogleSignOnProcess(data: Intent?) = launch {
        // Hands the Google result Intent to the Firebase manager, which initSSO constructed with
        // the presenter as its auth state listener.
        firebaseAuthManager?.handleSignInResult(data)
    }

    override fun updateWhyCreateAccountCardVisibility(visible: Boolean) = launch {
        // Uses a 150 ms AutoTransition on the whole root, unlike beginDelayedTransition, which
        // animates only transitionContainer.
        val transition = AutoTransition().apply { duration = 150 }
        TransitionManager.beginDelayedTransition(binding.root, transition)
        binding.welcomeFlowExperimentALayout.whyCreateAccountCard.visibility =
            if (visible) View.VISIBLE
            else View.GONE
        binding.welcomeFlowExperimentALayout.whyCreateAccountChevron.setImageResource(
            if (visible) R.drawable.ic_chevron_up_white
            else R.drawable.ic_chevron_down_white
        )

        // When the card opens, the focused view's soft keyboard is hidden and its focus cleared.
        // Closing the card leaves focus alone.
        if (visible) {
            requireActivity().currentFocus?.let { focused ->
                (requireActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager)
                    .hideSoftInputFromWindow(focused.windowToken, 0)
                focused.clearFocus()
            }
        }
    }

    /**
     * The remaining seconds are formatted by formatAsMmSs into the throttling message's
     * placeholder.
     */
    override fun showThrottlingError(seconds: Int) = launch {
        showErrorSnackBar(
            getString(
                R.string.new_crypto_migration_security_token_throttled_mm_ss,
                seconds.formatAsMmSs()
            )
        )
    }

    override fun showTrialAccountSuccessfullyCreatedScreen() = launch {
        findNavController().navigate(
            RegistrationFragmentDirections.actionRegistrationToProTrialAccountSuccessfullyRegistered()
        )
    }

    /**
     * Requests a SafetyNet reCAPTCHA check using the site key from resources. Success passes the
     * token to the presenter. Failure logs the exception message, or a fallback string when it is
     * null, and then notifies the presenter.
     */
    override fun showReCaptcha() = launch {
        val client = SafetyNet.getClient(requireActivity())
        val task = client.verifyWithRecaptcha(getString(R.string.recaptcha_key))
        task.addOnSuccessListener { response -> presenter.onReCaptchaSuccess(response.tokenResult) }
        task.addOnFailureListener { e ->
            ErrorLogger.log(e.message ?: getString(R.string.recaptcha_error))
            presenter.onReCaptchaFailure()
        }
    }

    /**
     * Enables or disables both input fields together, leaving the buttons as they are.
     */
    override fun updateInputFieldsEnabling(enabled: Boolean) = launch {
        binding.apply {
            editTextLogin.isEnabled = enabled
            editTextPassword.isEnabled = enabled
        }
    }

    /**
     * Shows the check button and sets its click listener. setOnClickListener replaces any earlier
     * listener, so repeated calls do not stack handlers.
     */
    override fun showHibpCheckingSuggestion() = launch {
        updateHibpButtonVisibility(true)
        binding.passphraseStrengthSection.checkPasswordHibpEvents.setOnClickListener {
            presenter.onHibpCheckingSuggestionClick()
        }
    }

    /**
     * Uses activity?.packageManager, so a detached fragment shows the browser-error dialog path
     * instead of throwing. showBrowserError still needs a context.
     */
    override fun openPasswordRequirementLink() = launch {
        val link = getString(R.string.learn_more_about_encryption_link)
        val openLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val packageManager = activity?.packageManager
        if (packageManager != null && openLinkIntent.resolveActivity(packageManager) != null) {
            startActivity(openLinkIntent)
        } else {
            showBrowserError(link)
        }
    }

    /**
     * FLAG_SECURE is set only when the stored setting asks for it. The flag stops screenshots and
     * hides the window content in the recent-apps view, and onDestroy clears it.
     */
    private fun applySecureFlagIfNeeded() {
        if (AppStorage.getInstance().isScreenSecured()) {
            requireActivity().window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    private fun clearSecureFlag() {
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    private fun setupToolbar() {
        binding.toolbar.titleView.text = getString(R.string.sign_up_title)
        binding.toolbar.backButton.setOnClickListener {
            presenter.onBackClick()
        }
    }

    /**
     * Each manager pairs an input layout with its edit text, so validate can read the text and
     * show an error on the layout.
     */
    private fun createValidationManagers() {
        emailValidationManager = FieldValidationManager(binding.emailInputLayout, binding.editTextLogin)
        passwordValidationManager = FieldValidationManager(binding.passwordInputLayout, binding.editTextPassword)
    }

    /**
     * The listener setup runs from initView after createValidationManagers, so the validation
     * managers exist by the time the register button can be clicked.
     */
    private fun setupViewListeners() {
        setupPasswordEditorAction()
        setupRegisterButton()
        setupEmailField()
        setupPasswordField()
        setupHibpInfoClick()
        setupGoogleSignUpButton()
        setupSignInButton()
    }

    private fun setupPasswordEditorAction() {
        // When a hardware key sends an event, only ACTION_DOWN continues, so the matching key-up
        // does not submit a second time.
        binding.editTextPassword.setOnEditorActionListener { _, actionId, event ->
            if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                return@setOnEditorActionListener false
            }
            // Accepts IME_ACTION_DONE or actionId 0, and only while the register button is
            // enabled. performClick goes through the same validation path as a tap, and returning
            // true consumes the action.
            if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == 0) && binding.loginButton.isEnabled) {
                binding.loginButton.performClick()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun setupRegisterButton() {
        binding.loginButton.setOnClickListener {
            // && short-circuits, so the password is validated only after the email passes. With a
            // bad email the password error is left unchanged.
            if (validateEmail() && validatePassword()) {
                binding.editTextPassword.apply {
                    // Resets the password to masked display before the presenter starts
                    // registration.
                    transformationMethod = PasswordTransformationMethod()
                }
                presenter.onRegisterClick()
            }
        }
    }

    private fun setupEmailField() {
        binding.editTextLogin.apply {
            // Focus gain is reported to the presenter; focus loss is ignored.
            onFocusChangeListener = View.OnFocusChangeListener { _, focused ->
                if (focused) {
                    presenter.onEmailFieldFocused()
                }
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Each edit sends the full current text as a String, so "" is sent when the
                    // field is cleared.
                    presenter.onEmailChanged(s.toString())
                }
            })
        }
    }

    private fun setupPasswordField() {
        binding.editTextPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit is converted with convertPassword, so the presenter never receives
                // the Editable or a String of the password.
                presenter.onPasswordChanged(convertPassword(s))
            }
        })
    }

    private fun setupSignInButton() {
        binding.signInButton.setOnClickListener {
            presenter.onSignInClick()
        }
    }

    private fun setupGoogleSignUpButton() {
        binding.googleSignUpButton.setOnClickListener {
            presenter.onGoogleSignUpClick()
        }
    }

    private fun setupHibpInfoClick() {
        binding.passphraseStrengthSection.hibpInfo.setOnClickListener {
            presenter.onHibpInfoClick()
        }
    }

    private fun setupSsoButtons() {
        // The continue-without-account and Apple sign-up buttons only notify the presenter; it
        // decides what each click does.
        binding.signUpButtons.continueWithoutAccountButton.setOnClickListener {
            presenter.onContinueWithoutAccountClick()
        }
        binding.signUpButtons.appleSignUpButton.setOnClickListener {
            presenter.onAppleSignUpClick()
        }
    }

    private fun setupPasswordRequirementNote() {
        // Builds the note text and makes the learn-more substring clickable through SpanHelper.
        val spannable = SpannableStringBuilder(
            getString(R.string.password_requirement_note)
        )
        val onLearnMoreClick = object : ClickableSpan() {
            override fun onClick(view: View) {
                presenter.onLearnMoreClick()
            }
        }
        val learnMoreHighlight = getString(R.string.learn_more_highlight)
        SpanHelper.setClickableSpan(
            spanBuilder = spannable,
            substrForSpan = learnMoreHighlight,
            substrClickListener = onLearnMoreClick
        )
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick, and the
        // SPANNABLE buffer type keeps the spans attached.
        binding.passwordRequirementNote.movementMethod = LinkMovementMethod.getInstance()
        binding.passwordRequirementNote.setText(spannable, TextView.BufferType.SPANNABLE)
        binding.passwordRequirementNote.visibility = View.VISIBLE
    }

    /**
     * Exposes the private note setup to code outside the class; calling it again rebuilds the
     * spannable from scratch.
     */
    internal fun showPasswordRequirements() = setupPasswordRequirementNote()

    private fun initPasswordStrengthView() = launch {
        binding.passphraseStrengthSection.strengthMeter.visibility = View.VISIBLE
    }

    private fun beginDelayedTransition() {
        // Any running transition in the container is ended first, so back-to-back visibility
        // changes start from final states instead of overlapping.
        TransitionManager.endTransitions(binding.transitionContainer)
        TransitionManager.beginDelayedTransition(binding.transitionContainer)
    }

    private fun validateEmail(): Boolean {
        // Shows error_incorrect_format on the email layout when the predicate rejects the text.
        return emailValidationManager.validate(R.string.error_incorrect_format) { email ->
            isValidEmail(email)
        }
    }

    private fun validatePassword(): Boolean {
        // Shows error_empty_password when the field is empty; any non-empty password passes here.
        return passwordValidationManager.validate(
            R.string.error_empty_password
        ) { password -> isNotEmptyPassword(password) }
    }

    private fun isValidEmail(email: String?): Boolean {
        // TextUtils.isEmpty covers both null and "", so EmailValidator is reached only with a
        // non-empty string.
        return !TextUtils.isEmpty(email) && EmailValidator.isValid(email)
    }

    private fun isNotEmptyPassword(password: String?): Boolean {
        return !TextUtils.isEmpty(password)
    }

    /**
     * Copies the text into a char array and converts it to bytes, then back to chars and to bytes
     * again. Each intermediate array is zeroed right after use. For "ab" the chars and first byte
     * array are wiped, and only the last byte array is returned. A null or empty Editable returns
     * an empty array without calling CryptoUtils.
     */
    private fun convertPassword(editable: Editable?): ByteArray {
        if (editable == null || editable.isEmpty()) {
            return ByteArray(0)
        }

        val chars = CharArray(editable.length)
        editable.getChars(0, editable.length, chars, 0)
        val bytes = CryptoUtils.toBytes(chars)
        Arrays.fill(chars, '\u0000')
        val chars1 = CryptoUtils.toChars(bytes)
        Arrays.fill(bytes, 0.toByte())
        val bytes1 = CryptoUtils.toBytes(chars1)
        Arrays.fill(chars1, '\u0000')
        return bytes1
    }

    /**
     * Shows the unopenable link in a dialog with a single OK button that only closes it.
     */
    private fun showBrowserError(link: String) {
        MaterialDialogBuilder(requireContext())
            .setTitle(R.string.message_could_not_open_browser)
            .setMessage(link)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    // Result codes are the ones set by AppleSsoWebViewActivity.
    private fun handleAppleSsoResult(result: ActivityResult) {
        // The result code selects the presenter call. Codes not listed match no branch, and
        // nothing happens for them.
        when (result.resultCode) {
            1 -> {
                val firebaseToken = result.data?.getStringExtra(
                    "apple_sso_firebase_token_key"
                )
                val email = result.data?.getStringExtra(
                    "apple_sso_email_key"
                )

                // Both the Firebase token and the email must be present and non-blank. Otherwise
                // the same cannot-get-user-info error as codes -3 and -2 is shown.
                if (firebaseToken.isNullOrBlank() || email.isNullOrBlank()) {
                    presenter.showAppleSignInError(
                        getString(R.string.apple_sso_cannot_get_user_info_error_message)
                    )
                } else {
                    presenter.onAppleSignInSuccess(firebaseToken = firebaseToken, email = email)
                }
            }
            -3, -2 -> {
                presenter.showAppleSignInError(
                    getString(R.string.apple_sso_cannot_get_user_info_error_message)
                )
            }
            -1 -> {
                // Code -1 gets its own wrong-request-id message.
                presenter.showAppleSignInError(getString(R.string.apple_sso_wrong_request_id))
            }
            // Code 0 reports that Apple sign-in was canceled.
            0 -> {
                presenter.showAppleSignInError(getString(R.string.apple_sso_was_canceled_error_message))
            }
        }
    }
}
