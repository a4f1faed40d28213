/*
 * A Moxy-driven login fragment that turns user input into presenter calls and carries out the
 * presenter's view commands. The presenter, built from the navigation arguments, tells the view
 * when to wire up its widgets (initView), which login state applies, and where to navigate.
 * Email/password, Google, Apple and enterprise sign-in each launch a screen or activity and hand
 * the result back to the presenter. The 2FA and team-setup screens return results through the back
 * stack entry's saved state. The loginState field, written only by showLoginState, decides what
 * the sign-in button and the email keyboard action do.
 */
package com.server.auditor.ssh.client.navigation.auth

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.presenters.auth.LoginPresenter
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import crypto.CryptoUtils
import databinding.LoginBinding
import databinding.ResetPasswordDialogBinding
import dialogs.AlertDialogBuilder
import dialogs.ProgressDialogBuilder
import launcher.LifecycleLauncher
import app.login.LoginState
import app.login.LoginView
import app.navigation.auth.LoginArgs
import app.navigation.auth.LoginFragmentDirections
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import signin.GoogleSignInHelper
import ssonav.PassphraseExplanationArgs
import ssonav.SingleSignOnSignInArgs
import utils.EmailUtils
import utils.Snackbar2
import utils.formatAsMmSs
import validation.InputValidationManager
import java.util.Arrays

class Login : MvpAppCompatFragment(), LoginView {

    /**
     * Before navigating, it points the nested single sign-on graph's start destination at the
     * passphrase explanation screen, so the flow opens there; the arguments bundle goes with the
     * action id to that nested graph.
     */
    override fun showSingleSignOnSignUpScreen(
        email: String,
        firebaseToken: String,
        featureType: Int,
        keksShareVisibility: Int,
        needSyncKeysAndPasswords: Boolean
    ) {
        LifecycleLauncher.launch(this) {
            val navHostController: NavController = findNavController()
            val node = navHostController.graph.findNode(R.id.single_sign_on_flow)
            if (node is NavGraph) {
                node.setStartDestination(R.id.passphraseExplanation)
            }
            navHostController.navigate(
                LoginFragmentDirections.actionToSingleSignOnFlow().actionId,
                PassphraseExplanationArgs.Builder(
                    email,
                    firebaseToken,
                    featureType,
                    keksShareVisibility,
                    needSyncKeysAndPasswords
                ).build().toBundle()
            )
        }
    }

    /**
     * View binding members
     */
    private var binding: LoginBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, where binding is set and then cleared;
     * any call outside that window throws IllegalStateException instead of returning a stale view.
     */
    private fun getBinding(): LoginBinding {
        return binding ?: throw IllegalStateException()
    }

    /**
     * Only called from initView, after initValidationManagers, because the Continue handler reads
     * the lateinit email validation manager.
     */
    private fun setupButtons() {

        // Sign Up
        getBinding().ssoButtons.signUpButton.setOnClickListener {

            presenter.signUpButtonClicked()
        }


        // Button Continue
        getBinding().continueButton.setOnClickListener {

            // An empty field goes to the presenter as its own case; non-empty text that fails
            // validation calls nothing, leaving the validation manager to handle it.
            val currentEmail = getBinding().editTextLogin.text
            if (currentEmail.isNullOrEmpty()) {
                presenter.onEmptyEmailContinue()
            } else if(isEmailFieldValid()) {
                // Email entered
                presenter.onContinueWithEmailClicked()
            }
        }

        getBinding().forgotPasswordButton.setOnClickListener { presenter.onForgotPasswordButtonClicked() }

        // Login with Apple
        getBinding().ssoButtons.appleButton.setOnClickListener {

            presenter.onAppleSignInButtonClicked()
        }
    }


    private fun setupEmailWatcher() {

        getBinding().editTextLogin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {

                // Every edit sends the presenter the field's full current text, not just the
                // change.
                presenter.onEmailEntered(s.toString())
            }
        })
    }


    private fun setupEditorActions() {

        // Function references keep the keyboard handling in the two editor-action methods below,
        // which end in the same sign-in button click path.
        getBinding().editTextLogin.setOnEditorActionListener(::onEmailEditorAction)
        getBinding().editTextPassword.setOnEditorActionListener(::onPasswordEditorAction)
    }


    /**
     * Assigned in onAttach and removed in onDetach, so it must not be touched before attach.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback


    /**
     * FLAG_SECURE is set on the host activity's window, not on this fragment, so it stays until
     * clearSecureFlag runs in onDestroy.
     */
    private fun applySecureFlag() {

        val isScreenSecured: Boolean = AppStorage.getInstance().isSecureScreenEnabled
        if (isScreenSecured) {
            requireActivity().window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }


    override fun onAttach(context: Context) {

        super.onAttach(context)

        // Passing this as the lifecycle owner ties the callback to the fragment, and the presenter
        // decides what Back does; the toolbar back button calls the same method.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {

            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }


    /**
     * Lazy, so no dialog is built until first needed; reading it in onDestroy builds it if it was
     * never shown.
     */
    private val progressDialog: AlertDialog by lazy {

        ProgressDialogBuilder(requireContext())
            .setMessage(R.string.progressdialog_login).create()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        // Inflates with the fragment's own layoutInflater rather than the inflater parameter; the
        // view is not attached here, and the container only supplies layout parameters.
        binding = LoginBinding.inflate(layoutInflater, container, false)

        return getBinding().root
    }


    override fun onDestroy() {

        // Runs before super.onDestroy while the fragment is still attached, so requireActivity in
        // clearSecureFlag can still reach the window.
        clearSecureFlag()

        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        super.onDestroy()
    }


    private fun clearSecureFlag() {

        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }


    override fun onDestroyView() {

        super.onDestroyView()

        // Dropping the binding after the view is destroyed means later getBinding calls fail fast
        // rather than touch a dead view hierarchy.
        binding = null
    }


    override fun onDetach() {

        // Removing the callback here ends the Back-press hookup made in onAttach.
        onBackPressedCallback.remove()

        super.onDetach()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // The results are read from the current back stack entry, which is this screen's own entry
        // once the 2FA or team setup screen has put its result there and popped back.
        findNavController().currentBackStackEntry?.let { backStackEntry: NavBackStackEntry ->

            // Team setup screen result
            backStackEntry.savedStateHandle
                .getLiveData<AuthResponseModel>("team_setup_request_result_key")
                .observe(viewLifecycleOwner) { authResponseModel: AuthResponseModel ->

                    presenter.onTeamSetupRequestFinished(authResponseModel)
                    // Clearing the key after handling means a later observer, for example after
                    // the view is rebuilt, is not given the same result a second time.
                    backStackEntry.savedStateHandle.remove<Any>("team_setup_request_result_key")
                }

            // 2FA screen code result
            backStackEntry.savedStateHandle
                .getLiveData<Login2faAuthResponseModel>("loginRequireTwoFactorCodeResultKey")
                .observe(viewLifecycleOwner) { login2faAuthResponseModel: Login2faAuthResponseModel ->

                    presenter.onTwoFactorResult(login2faAuthResponseModel)
                    // Same clearing as for the team setup result, so one 2FA response reaches the
                    // presenter once.
                    backStackEntry.savedStateHandle.remove<Any>(
                        "loginRequireTwoFactorCodeResultKey"
                    )
                }
        }
    }


    /**
     * Moxy integration
     */
    private val args: LoginArgs by navArgs()

    /**
     * Moxy creates the presenter from the navigation arguments; reading args this way requires the
     * fragment to have been opened with LoginArgs.
     */
    private val presenter by moxyPresenter {

        LoginPresenter(
            args.featureType,
            args.email,
            args.needSyncKeysAndPasswords
        )
    }


    override fun updateEmailField(email: String) {

        // The field is re-enabled before the text is set, since updateInputFieldsEnabling may have
        // disabled it.
        LifecycleLauncher.launch(this) {
            getBinding().editTextLogin.isEnabled = true
            getBinding().editTextLogin.setText(email)
        }
    }


    /**
     * Email/Password Views
     */
    private lateinit var emailValidationManager: InputValidationManager
    /**
     * Both managers are lateinit and are set only in initValidationManagers, so every validation
     * call depends on initView having run first.
     */
    private lateinit var passwordValidationManager: InputValidationManager

    private fun initValidationManagers() {

        // Each manager is paired with the layout that shows the error and the field whose text it
        // checks.
        emailValidationManager = InputValidationManager(
            getBinding().emailInputLayout,
            getBinding().editTextLogin
        )
        passwordValidationManager = InputValidationManager(
            getBinding().passwordInputLayout,
            getBinding().editTextPassword
        )
    }

    private fun isEmailFieldValid(): Boolean = isEmailValid(emailValidationManager)
    private fun isPasswordValid(): Boolean =
        passwordValidationManager.validate(R.string.error_empty_password) { !TextUtils.isEmpty(it) }

    /**
     * The && stops at the first failing rule, so the format rule is only tried on non-empty text
     * and at most one rule fails per call. The reset-password dialog reuses this with its own
     * manager.
     */
    private fun isEmailValid(manager: InputValidationManager): Boolean {

        return manager.validate(R.string.required_field) { text -> !TextUtils.isEmpty(text) } &&
                manager.validate(R.string.error_incorrect_format) { text -> EmailUtils.isValid(text) }
    }

    private fun setupLoginButton() {

        // The toolbar's back button gives the presenter the same Back event as the system back
        // callback.
        getBinding().toolbar.title.text = getString(R.string.log_in)

        getBinding().toolbar.backButton.setOnClickListener {

            presenter.onBackPressed()
        }
    }


    /**
     * Both Google fields stay null until initSSO creates them, and every user checks for null
     * first, so Google calls before that do nothing.
     */
    private var googleSignInHelper: GoogleSignInHelper? = null

    private var googleSignInClient: GoogleSignInClient? = null

    /**
     * The Apple activity's result code chooses the outcome: 1 with both extras non-blank succeeds;
     * 1 with a blank extra, -3 or -2 fail with the user-info message; 0 gives the cancel message;
     * -1 gives the request-id message. Any other code is ignored and the presenter hears nothing.
     */
    private fun handleAppleSsoResult(result: ActivityResult) {
        when (result.resultCode) {
            1 -> {
                val firebaseToken = result.data?.getStringExtra("apple_sso_firebase_token_key")
                val email = result.data?.getStringExtra("apple_sso_email_key")

                // isNullOrBlank treats a missing intent, a missing extra and whitespace-only text
                // the same way.
                if (firebaseToken.isNullOrBlank() || email.isNullOrBlank()) {
                    presenter.onAppleAuthFailed(getString(R.string.apple_sso_cannot_get_user_info_error_message))
                } else {
                    presenter.onAppleAuthSuccess(firebaseToken, email)
                }
            }
            -3, -2 -> {
                presenter.onAppleAuthFailed(getString(R.string.apple_sso_cannot_get_user_info_error_message))
            }
            0 -> {
                presenter.onAppleAuthFailed(getString(R.string.apple_sso_was_canceled_error_message))
            }
            -1 -> {
                presenter.onAppleAuthFailed(getString(R.string.apple_sso_wrong_request_id))
            }
            else -> {}
        }
    }

    /**
     * The raw result intent, possibly null, goes to the presenter unchecked; the presenter later
     * hands it back through startGoogleSignOnProcess.
     */
    private fun onTokenResult(result: ActivityResult) {
        val data: Intent? = result.data
        presenter.onSignOnWithGoogleDataReceived(data)
    }

    private fun onWebClientResult(result: ActivityResult) {

        if (result.resultCode == Activity.RESULT_OK) {

            val token: String? = result.data?.getStringExtra("one_token")
            // A missing token becomes an empty string, so the presenter always gets a non-null
            // value on RESULT_OK.
            presenter.onEnterpriseSsoDataReceived(token.orEmpty())
        } else {

            // If the result has no intent, the presenter gets null; with an intent but no error
            // extra it gets -1.
            presenter.onEnterpriseSsoFailed(result.data?.getIntExtra("web_client_error_result_code", -1))

        }
    }

    /**
     * Takes the password out of the field and returns it as the bytes of its hex-character form,
     * not the raw encoded password. Each buffer along the way is zero-filled once the next one is
     * made. An empty field returns an empty array and leaves the field untouched.
     */
    private fun getPasswordBytes(): ByteArray {
        val password = getBinding().editTextPassword.text

        if (password.isNullOrEmpty()) return ByteArray(0)

        // The field is cleared before the copy from the password Editable, so the text no longer
        // sits in the visible widget. This is why the sign-in branches reset the transformation
        // method afterwards.
        getBinding().editTextPassword.setText(null)

        // Copying into a CharArray gives a buffer that can be overwritten, which Strings do not
        // allow.
        val passwordChars = CharArray(password.length)
        password.getChars(0, password.length, passwordChars, 0)

        val passwordBytes = CryptoUtils.charsToBytes(passwordChars)

        Arrays.fill(passwordChars, 0.toChar())

        val hexChars = CryptoUtils.bytesToHexChars(passwordBytes)

        Arrays.fill(passwordBytes, 0.toByte())

        val hexBytes = CryptoUtils.charsToBytes(hexChars)

        Arrays.fill(hexChars, 0.toChar())

        return hexBytes
    }

    /**
     * The handlers installed here read loginState and the validation managers, so this must run
     * after initValidationManagers, as initView does.
     */
    private fun initViews() {

        // Setup editor actions
        setupEditorActions()

        // Setup Google button
        setupGoogleButton()

        // Setup button "Sign In" (With password)
        setupSubmitButton()

        // Email watcher
        setupEmailWatcher()

        // Enterprise SSO button
        setupEnterpriseSsoButton()
    }


    private fun setupEnterpriseSsoButton() {

        getBinding().enterpriseSsoButton.setOnClickListener(::onEnterpriseSsoClick)
    }


    /**
     * Logic for the Sign In button
     */
    private fun onSignInButtonClick(view: View) {

        // The state is written through showLoginState. Until the presenter sets it, clicks follow
        // the Default branch.
        when (loginState) {
            // In Idle no input is checked and the presenter decides the next step; the keyboard
            // action on the email field can only reach the presenter when the state is Idle.
            LoginState.Idle -> {
                // First case - default login flow

                presenter.onLoginButtonClicked()
            }
            LoginState.Email -> {
                // Second case - password is fill in flow

                if (isEmailFieldValid() && isPasswordValid()) {

                    // Reading the password clears the field, so this has to happen after both
                    // checks pass; if validation fails the typed password stays in place.
                    presenter.onPasswordEntered(getPasswordBytes())
                    // Disable showing password
                    getBinding().editTextPassword.transformationMethod = PasswordTransformationMethod()
                    // The password bytes are handed over before the login call, so the presenter
                    // has them when it starts login.
                    presenter.onLoginButtonClicked()
                }

            }
            // Only the email is checked here, so an empty password field sends an empty array
            // before the enterprise continue call.
            LoginState.Sso -> {
                // Third case - enterprise flow

                if (isEmailFieldValid()) {

                    presenter.onPasswordEntered(getPasswordBytes())
                    getBinding().editTextPassword.transformationMethod = PasswordTransformationMethod()

                    presenter.onEnterpriseSsoContinueClicked()
                }
            }
            else -> {

            }

        }

    }

    private fun onEnterpriseSsoClick(view: View) = presenter.onEnterpriseSignInButtonClicked()

    /**
     * Sign in button
     */
    private fun setupSubmitButton() {

        getBinding().signInButton.setOnClickListener(::onSignInButtonClick)
    }

    /**
     * GOOGLE BUTTON LOGIC
     */
    private fun setupGoogleButton() {

        // The Google button is hidden, yet its click handler is still wired to the presenter.
        getBinding().googleSignInButton.visibility = View.GONE
        getBinding().googleSignInButton.setOnClickListener(::onGoogleSignInClick)
    }

    private fun onGoogleSignInClick(view: View) {

        presenter.onGoogleSignInButtonClicked()
    }


    /**
     * Open the Google Auth menu
     */
    override fun tryToAuthenticateWithGoogle() {

        // If initSSO has not yet created the client, the request is dropped silently.
        LifecycleLauncher.launch(this) {
            val googleSignInClient = googleSignInClient
            if (googleSignInClient != null) {
                // The sign-in intent result comes back through tokenLauncher to onTokenResult.
                tokenLauncher.launch(googleSignInClient.signInIntent)
            }
        }
    }

    override fun startGoogleSignOnProcess(intentData: Intent?) {

        LifecycleLauncher.launch(this) {
            googleSignInHelper?.handleResult(intentData)
        }
    }

    override fun initSSO() {

        LifecycleLauncher.launch(this) {
            // The helper gets the presenter, so it reports its results straight to it. The helper
            // is signed out, then its client is taken and signed out too, before any sign-in
            // starts.
            googleSignInHelper = GoogleSignInHelper(requireActivity(), presenter)
            googleSignInHelper?.signOut()
            googleSignInClient = googleSignInHelper?.client

            googleSignInClient?.signOut()
        }
    }


    override fun updateInputFieldsEnabling(enabled: Boolean) {

        LifecycleLauncher.launch(this) {
            getBinding().editTextLogin.isEnabled = enabled
            getBinding().editTextPassword.isEnabled = enabled
        }
    }


    /**
     * Route to the 2FA flow
     */
    override fun showRequireTwoFactorVerificationScreen(email: String, encodedPasswordHex: String) {

        // The two trailing nulls fill the action's other arguments; the 2FA screen's answer comes
        // back through the loginRequireTwoFactorCodeResultKey observer set up in onViewCreated.
        LifecycleLauncher.launch(this) {
            val navHostController: NavController = findNavController()
            navHostController.navigate(
                LoginFragmentDirections.actionToLoginRequireTwoFactorCode(email, encodedPasswordHex, null, null)
            )
        }
    }

    /**
     * Route to the Team Setup screen
     */
    override fun showTeamRequestSetupScreen(authResponseModel: AuthResponseModel) {

        // The team setup screen returns its result under team_setup_request_result_key, which
        // onViewCreated observes.
        LifecycleLauncher.launch(this) {

            // Navigation to Team Setup screen
            val navHostController: NavController = findNavController()
            navHostController.navigate(
                LoginFragmentDirections.actionToTeamSetupRequest(authResponseModel)
            )
        }
    }


    private fun finishFlow() {

        // launchWhenStarted holds the finish until the fragment is at least STARTED.
        lifecycleScope.launchWhenStarted {
            setResultAndFinish(Activity.RESULT_CANCELED)
        }
    }

    override fun finishWithSuccess() {

        LifecycleLauncher.launch(this) {
            // RESULT_FIRST_USER, not RESULT_OK, marks a successful login to the activity that
            // started this flow; a cancelled flow uses RESULT_CANCELED.
            setResultAndFinish(Activity.RESULT_FIRST_USER)
        }
    }

    private fun setResultAndFinish(resultCode: Int) {

        // Setting the result before finish() ensures the caller receives it.
        requireActivity().apply {
            setResult(resultCode)
            finish()
        }
    }

    /**
     * Enterprise SSO
     */

    override fun showEnterpriseSsoWebView(url: String) {

        LifecycleLauncher.launch(this) {
            val intent = Intent(requireActivity(), EnterpriseSsoWebViewActivity::class.java)
            intent.putExtra("auth_url", url)
            // The web view's outcome arrives in onWebClientResult through webClientLauncher.
            webClientLauncher.launch(intent)
        }
    }

    override fun tryToAuthenticateWithApple() {

        // Unlike the other view commands, this one goes through launchForResult; the outcome is
        // delivered to handleAppleSsoResult.
        LifecycleLauncher.launchForResult(this) {
            val intent = Intent(requireActivity(), AppleSsoWebViewActivity::class.java)
            appleSsoLauncher.launch(intent)
        }
    }

    /**
     * Both SSO sign-in routes set the nested graph's start destination to the sign-in screen and
     * pass an empty email. This one fills the domain-token argument and leaves the Firebase token
     * null; showSingleSignOnSignInScreen does the reverse.
     */
    override fun showSsoDomainSignInScreen(
        ssoDomainToken: String, featureType: Int,
        needSyncKeysAndPasswords: Boolean
    ) {

        LifecycleLauncher.launch(this) {
            // Navigation to SSO sign in
            val navHostController: NavController = findNavController()
            val node = navHostController.graph.findNode(R.id.single_sign_on_flow)
            if (node is NavGraph) {
                node.setStartDestination(R.id.singleSignOnSignIn)
            }
            val emptyEmail = ""
            navHostController.navigate(
                LoginFragmentDirections.actionToSingleSignOnFlow().actionId,
                SingleSignOnSignInArgs.Builder(
                    emptyEmail,
                    null,
                    ssoDomainToken,
                    featureType
                ).setNeedSyncKeysAndPasswords(needSyncKeysAndPasswords).build().toBundle()
            )
        }
    }


    override fun showSingleSignOnSignInScreen(
        firebaseToken: String, featureType: Int,
        needSyncKeysAndPasswords: Boolean
    ) {

        LifecycleLauncher.launch(this) {
            // Navigation to SSO sign in
            val navHostController: NavController = findNavController()
            val node = navHostController.graph.findNode(R.id.single_sign_on_flow)
            if (node is NavGraph) {
                node.setStartDestination(R.id.singleSignOnSignIn)
            }
            val emptyEmail = ""
            navHostController.navigate(
                LoginFragmentDirections.actionToSingleSignOnFlow().actionId,
                SingleSignOnSignInArgs.Builder(
                    emptyEmail,
                    firebaseToken,
                    null,
                    featureType
                ).setNeedSyncKeysAndPasswords(needSyncKeysAndPasswords).build().toBundle()
            )
        }
    }

    override fun makeGoogleClientSignedOut() {

        LifecycleLauncher.launch(this) {
            // Only the Google client is signed out here; makeFirebaseAuthManagerSignedOut signs
            // out the helper separately, and initSSO does both.
            googleSignInClient?.signOut()
        }
    }

    override fun makeFirebaseAuthManagerSignedOut() {

        LifecycleLauncher.launch(this) {
            googleSignInHelper?.signOut()
        }
    }

    /**
     * Loading dialog
     */
    override fun showProgressDialog() {

        LifecycleLauncher.launch(this) {
            // The isShowing checks make repeated show or hide commands harmless, so the presenter
            // need not track the dialog's state.
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }
    }

    override fun hideProgressDialog() {

        LifecycleLauncher.launch(this) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }


    /**
     * Logic for navigation between Registration and Sign In screen
     */
    override fun showRegistrationScreen() {

        LifecycleLauncher.launch(this) {
            val navController: NavController = findNavController()
            val direction = LoginFragmentDirections
                .actionToRegistration()
            // The registration action is given feature type 113 in place of this screen's own
            // args.featureType.
            direction.setFeatureType(113)

            // Popping up to and including the current destination removes the login screen from
            // the back stack, so Back from registration does not return here. The !! throws if the
            // controller has no current destination.
            navController.navigate(
                direction,
                NavOptions.Builder().setPopUpTo(navController.currentDestination!!.id, true).build()
            )
        }
    }


    override fun showLoginBlockedDialog(reason: Int?) {

        LifecycleLauncher.launch(this) {
            val builder = MaterialAlertDialogBuilder(requireActivity())
            // The dialog text is chosen by AlertDialogBuilder from the nullable reason code; OK
            // cancels and then dismisses the dialog.
            AlertDialogBuilder(builder)
                .setReason(reason)
                .setPositiveButton(R.string.ok) { dialog: DialogInterface, _ ->

                    dialog.cancel()
                    dialog.dismiss()
                }.show()
        }
    }

    override fun navigateUp() {

        LifecycleLauncher.launch(this) {
            // popBackStack returns false when there is nothing left to pop, and the activity then
            // finishes with RESULT_CANCELED through finishFlow.
            val isPopBackStack = findNavController().popBackStack()
            if (!isPopBackStack) finishFlow()
        }
    }

    override fun showEmailFieldError(message: String) {

        LifecycleLauncher.launch(this) {
            getBinding().emailInputLayout.error = message
        }
    }

    override fun showErrorSnackBar(error: String) {

        LifecycleLauncher.launch(this) {
            // If the view is already gone, the snackbar is skipped instead of failing.
            view?.let { view ->

                Snackbar2.makeError(view.context, view, error, Snackbar.LENGTH_LONG).show()
            }
        }
    }


    override fun showInfoSnackBar(message: String) {

        LifecycleLauncher.launch(this) {
            view?.let { view ->

                Snackbar2.makeInfo(view.context, view, message, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The email is pre-filled for editing. The positive button gets its own listener after show(),
     * because an AlertDialog button does not exist before then, and a listener set this way keeps
     * the dialog open when validation fails.
     */
    override fun showResetPasswordDialog(email: String) {

        LifecycleLauncher.launch(this) {
            val builder = MaterialAlertDialogBuilder(requireActivity())
            var resetPasswordDialogBinding: ResetPasswordDialogBinding? =
                ResetPasswordDialogBinding.inflate(LayoutInflater.from(activity))
            resetPasswordDialogBinding?.let { binding: ResetPasswordDialogBinding ->

                binding.editTextDialog.setText(email)
                binding.editTextDialogInputLayout.setHint(R.string.email_hint)

                val dialog: AlertDialog =
                    builder.setTitle(R.string.reset_password_dialog_title)
                        .setMessage(R.string.reset_password_dialog_message)
                        .setView(binding.root)
                        .setPositiveButton(R.string.ok, null)
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                dialog.show()
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { view: View? ->

                    if (isEmailValid(
                            InputValidationManager(binding.editTextDialogInputLayout, binding.editTextDialog)
                        )
                    ) {
                        // The trim predicate it <= ' ' strips spaces and ASCII control characters
                        // from both ends before the address goes to the presenter.
                        presenter.onResetPasswordSubmit(binding.editTextDialog.text.toString().trim { it <= ' ' })
                        dialog.dismiss()
                    }
                }
                dialog.setOnDismissListener {

                    // Dropping the local reference on dismiss releases the inflated dialog layout
                    // once the dialog closes.
                    resetPasswordDialogBinding = null
                }
            }
        }
    }


    override fun showNetworkError() {

        LifecycleLauncher.launch(this) {
            showErrorSnackBar(getString(R.string.toast_internet_available))
        }
    }


    override fun showResetPasswordLinkSuccessfullySent() {

        LifecycleLauncher.launch(this) {
            showInfoSnackBar(getString(R.string.toast_password_reset_instructions))
        }
    }

    override fun initView() {

        // Order matters: the screen flag and toolbar go first, then the validation managers, and
        // only then initViews and setupButtons, whose handlers use those lateinit managers.
        LifecycleLauncher.launch(this) {
            applySecureFlag()

            // Toolbar
            setupLoginButton()
            // Validation manager
            initValidationManagers()
            // List of logical behaviour
            initViews()
            // Button logic
            setupButtons()
        }
    }


    override fun showUnexpectedError() {

        LifecycleLauncher.launch(this) {
            showEmailFieldError(getString(R.string.login_registration_unexpected_error))
        }
    }


    override fun showInvalidCredentialsError(message: String) {

        // Unlike the neighbouring error methods, this one waits for STARTED through
        // launchWhenStarted before setting the email field error.
        lifecycleScope.launchWhenStarted {
            showEmailFieldError(message)
        }
    }


    /**
     * Screen View states
     */
    private var loginState: LoginState = LoginState.Idle
    /**
     * This only stores the state; nothing is redrawn. The new value takes effect on the next
     * sign-in click or email keyboard action.
     */
    override fun showLoginState(loginState: LoginState) {

        LifecycleLauncher.launch(this) {

            this@Login.loginState = loginState
        }
    }


    override fun showKeyGenerationError(message: String) {

        LifecycleLauncher.launch(this) {

            MaterialAlertDialogBuilder(requireActivity())
                .setMessage(message).setTitle(R.string.error_dialog_title)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }


    override fun showSignInUpgradePlanScreen(feature: Int) {

        LifecycleLauncher.launch(this) {
            OnboardingActivity.launchForResult(requireActivity(), feature)
        }
    }


    override fun showEnterpriseUserNotExist() {

        LifecycleLauncher.launch(this) {

            getString(R.string.enterprise_user_not_exist)
                .let(::showEmailFieldError)
        }
    }


    override fun showEnterpriseUserNotMigrated() {

        LifecycleLauncher.launch(this) {

            getString(R.string.enterprise_user_not_migrated)
                .let(::showEmailFieldError)
        }
    }


    /**
     * The remaining seconds are formatted by formatAsMmSs into the string resource's placeholder
     * and shown as an error snackbar.
     */
    override fun showThrottlingError(secondsLeft: Int) {

        LifecycleLauncher.launch(this) {

            val errorMessage = getString(
                R.string.new_crypto_migration_security_token_throttled_mm_ss,
                secondsLeft.formatAsMmSs()
            )

            showErrorSnackBar(errorMessage)
        }
    }

    /**
     * Only key-down events or action-only calls (event null) pass, so one key press does not
     * trigger twice. The IME check is a bitwise AND with IME_ACTION_NEXT (5), so any action id
     * sharing a bit with it also passes: SEND (4) and DONE (6) give 4, while GO (2) gives 0 and is
     * rejected unless it comes as IME_NULL.
     */
    private fun onEmailEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

        if (event != null && event.action != KeyEvent.ACTION_DOWN) {
            return false
        }

        val isImeAction: Boolean =
            actionId.and(EditorInfo.IME_ACTION_NEXT) != 0 ||
                    actionId == EditorInfo.IME_NULL

        // The email field's action is consumed only in the Idle state; in other states it returns
        // false and the keyboard's default handling, such as moving focus, applies.
        return if (!isImeAction || loginState != LoginState.Idle) {

            false
        } else {
            getBinding().signInButton.performClick()

            true
        }
    }

    /**
     * Check the button ability to capture the IME button from keyboard
     */
    private fun onPasswordEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

        if (event != null && event.action != KeyEvent.ACTION_DOWN) {
            return false
        }

        val isImeAction: Boolean =
            actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_NULL

        return if (!isImeAction || !getBinding().signInButton.isEnabled) {

            false
        } else {
            getBinding().signInButton.performClick()

            true
        }
    }

    /**
     * The three launchers are registered as property initializers, during construction, because
     * registerForActivityResult must be called before the fragment reaches CREATED; each routes
     * its result to the matching handler above.
     */
    private val tokenLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onTokenResult,
    )

    private val webClientLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onWebClientResult,
    )

    private val appleSsoLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handleAppleSsoResult,
    )

    companion object

}
