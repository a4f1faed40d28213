/*
 * Takes a new user from email and password to a signed-in device, or hands Google and Apple
 * sign-ups to the single sign-on screens. A password change starts a strength measurement, and
 * onWeakScore and onMatchRequiredScore switch isScoreEnough, which gates the register click. The
 * reCAPTCHA token then goes to RegistrationInteractor, and its onSignUpSuccess starts
 * AuthInteractor.signIn; onLoggedIn starts KeyGenerator, and onKeysGenerated finishes the flow.
 * Any sign-in or key failure falls back to the login screen through signInFailed. The presenter
 * owns passwordBytes: it zero-fills the array when replacing it and on destroy, and hands out only
 * copies.
 */
package com.server.auditor.ssh.client.presenters.auth

import account.interactor.PasswordStrengthInteractor
import android.content.Intent
import api.SsoApi
import app.sync.service.SyncDeviceActivator
import app.login.RegistrationView
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import crypto.CryptoUtils
import interactors.AuthInteractor
import interactors.SsoInteractor
import keygen.KeyGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import firebase.FirebaseAuthManager
import sso.IsSsoConnectedRepository
import t9.RegistrationApi
import uc.RegistrationInteractor
import java.util.Arrays

/**
 * Signs a new account up with email and password. The register button only works while the
 * password scores at least 3 of 4 with zxcvbn and has not been found in a breach; a reCAPTCHA
 * token goes with the request. On success this device signs in to the new account as the sign-in
 * screen does, then a trial account opens the pro-trial screen, otherwise the free-success screen.
 * A Google or Apple token goes to the backend, which says whether its email signs in or signs up.
 */
class RegistrationPresenter(
    private val featureType: Int,
    private val emailFromFlow: String,
    private val needTrialAccount: Boolean,
    private val needSyncKeysAndPasswords: Boolean
) : MvpPresenter<RegistrationView>(), PasswordStrengthInteractor.PasswordStrengthCallback,
    RegistrationInteractor.Callback, FirebaseAuthManager.Listener, SsoInteractor.Callback,
    AuthInteractor.Callback, KeyGenerator.Callback {

    /**
     * Starts as the email passed in by the flow and is trimmed on each change. It is the one value
     * used to register, sign in, generate keys and prefill the login screen.
     */
    var email: String = emailFromFlow
        private set
    /**
     * The array passed to onPasswordChanged is kept, not copied, so the caller gives up ownership.
     * It starts empty.
     */
    private var passwordBytes = ByteArray(0)
    /**
     * Only onWeakScore and onMatchRequiredScore set this to a measured result; each new password
     * resets it to false until its measurement reports back.
     */
    private var isScoreEnough = false
    /**
     * Holds the newest measuring coroutine. It is cancelled before a new one starts, and the
     * breach check waits on it.
     */
    private var strengthJob: Job? = null

    /**
     * Reports to this presenter's PasswordStrengthCallback methods, and is handed Dispatchers.IO
     * for its work.
     */
    private val passwordStrengthInteractor = PasswordStrengthInteractor(
        this,
        Dispatchers.IO,
        IsSsoConnectedRepository(AppStorage.getInstance().insensitiveKeyValueRepository)
    )
    /**
     * Each interactor below gets this presenter as its callback, so their results arrive in the
     * override methods further down.
     */
    private val registrationInteractor = RegistrationInteractor(RegistrationApi(), this)
    private val authInteractor = AuthInteractor.create(this)
    private val keyGenerator = KeyGenerator(TermiusStorage.getInstance().keyValueStorage, this)
    private val ssoInteractor = SsoInteractor(
        SsoApi(
            apiKeyProvider = ServiceLocator.INSTANCE.getApiKeyProvider(),
            appStore = ServiceLocator.INSTANCE.getSyncStore(),
            jsonConverter = ServiceLocator.INSTANCE.getJsonConverter()
        ),
        this
    )

    /**
     * Lets other code share this instance, so its results come back to the same callbacks.
     */
    fun getPasswordStrengthInteractor(): PasswordStrengthInteractor = passwordStrengthInteractor

    /** A copy: the measuring code wipes what it is given. */
    fun getPasswordBytes(): ByteArray = passwordBytes.copyOf()

    /**
     * Moxy calls this once for the presenter, not on each reattach. With an empty emailFromFlow
     * the password views stay hidden and the email field is left as it is.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.initSSO()
        viewState.updateContinueWithoutAccountVisibility(true)
        viewState.updateWhyCreateAccountSectionVisibility(false)
        viewState.updatePasswordViews(emailFromFlow.isNotEmpty())
        if (emailFromFlow.isNotEmpty()) {
            viewState.updateEmailField(emailFromFlow)
        }
    }

    override fun onDestroy() {
        // Wipes the kept password before the presenter goes away; any copies already handed out
        // are not touched.
        Arrays.fill(passwordBytes, 0)
        super.onDestroy()
    }

    fun onBackClick() {
        viewState.navigateUp()
    }

    fun onEmailFieldFocused() = Unit

    /** The password part shows once there is an email to sign up with. */
    fun onEmailChanged(newEmail: String) {
        // Records emptiness before the change, so the view is only updated when it flips. For
        // example, "" to "a" shows the password part, "a" to "ab" makes no call, and "ab" to "  "
        // trims to "" and hides it.
        val hadEmail = email.isNotEmpty()
        email = newEmail.trim()
        if (hadEmail != email.isNotEmpty()) {
            viewState.updatePasswordViews(email.isNotEmpty())
        }
    }

    /** The same text again (the field is re-masked before submitting) keeps its measured score. */
    fun onPasswordChanged(password: ByteArray) {
        // Compares contents, not references. Equal text means the new array is wiped and dropped,
        // and the kept array and isScoreEnough stay as they are.
        if (password.contentEquals(passwordBytes)) {
            Arrays.fill(password, 0)
            return
        }
        // The old password is zeroed before its reference is replaced, so no unwiped copy of it
        // remains in this field.
        Arrays.fill(passwordBytes, 0)
        passwordBytes = password
        // The button stays disabled until the new password's measurement reports
        // onMatchRequiredScore.
        isScoreEnough = false
        viewState.updateRegisterButtonEnabling(false)
        strengthJob?.cancel()
        // Runs in presenterScope, so it is also cancelled when the presenter is destroyed.
        strengthJob = presenterScope.launch {
            PasswordEnteredCoroutine(this@RegistrationPresenter)
        }
    }

    fun onHibpCheckingSuggestionClick() {
        presenterScope.launch {
            // Waits for any running measurement to finish, so the breach check follows it; with no
            // job yet it goes straight on.
            strengthJob?.join()
            passwordStrengthInteractor.checkHaveIBeenPwned(getPasswordBytes())
        }
    }

    fun onHibpInfoClick() {
        viewState.openHowDoWeKnowLink()
    }

    fun onLearnMoreClick() {
        viewState.openPasswordRequirementLink()
    }

    fun onWhyCreateAccountCardToggled(currentlyVisible: Boolean) {
        viewState.updateWhyCreateAccountCardVisibility(!currentlyVisible)
    }

    /** A weak or breached password is refused here too: the button may be clicked by code. */
    fun onRegisterClick() {
        // Also pushes the disabled state back to the view in case the button shows enabled.
        if (!isScoreEnough) {
            viewState.updateRegisterButtonEnabling(false)
            return
        }
        // The result comes back through onReCaptchaSuccess or onReCaptchaFailure.
        viewState.showReCaptcha()
    }

    fun onReCaptchaSuccess(token: String) {
        // The progress dialog and disabled fields last until a sign-up failure, a sign-in failure
        // or onKeysGenerated calls signUpEnded.
        viewState.showProgressDialog()
        viewState.updateInputFieldsEnabling(false)
        presenterScope.launch {
            // Sends a copy of the password, so the kept array survives whatever register does with
            // its argument.
            registrationInteractor.register(email, getPasswordBytes(), token)
        }
    }

    fun onReCaptchaFailure() {
        viewState.showReCaptchaError()
    }

    /**
     * Same as onSignInClick: the login screen opens with the typed email and the flow's options.
     */
    fun onExistingAccountConfirmed() {
        viewState.showLoginScreen(email, featureType, needSyncKeysAndPasswords)
    }

    fun onSignInClick() {
        viewState.showLoginScreen(email, featureType, needSyncKeysAndPasswords)
    }

    /** The app is used without an account, on the free plan. */
    fun onContinueWithoutAccountClick() {
        // Stores the skip in AppStorage before the free-success screen opens.
        AppStorage.getInstance().setRegistrationSkipped(true)
        viewState.showFreeSuccessScreen()
    }

    fun onGoogleSignUpClick() {
        viewState.tryToAuthenticateWithGoogle()
    }

    fun onGoogleSignInResult(data: Intent?) {
        viewState.startGoogleSignOnProcess(data)
    }

    fun onAppleSignUpClick() {
        viewState.tryToAuthenticateWithApple()
    }

    fun onAppleSignInSuccess(firebaseToken: String, email: String) {
        // AUTH_FLOW_APPLE tells the backend which provider issued the token; its answer arrives in
        // onFirebaseSignInRequire or onFirebaseSignUpRequire.
        presenterScope.launch { ssoInteractor.authenticate(firebaseToken, email, AUTH_FLOW_APPLE) }
    }

    fun showAppleSignInError(message: String) {
        viewState.showErrorSnackBar(message)
    }

    override fun onGoogleAuthSuccess(token: String, email: String) {
        // The same route as Apple, with AUTH_FLOW_GOOGLE.
        presenterScope.launch { ssoInteractor.authenticate(token, email, AUTH_FLOW_GOOGLE) }
    }

    /**
     * The backend found an account for the token's email, so the single sign-on sign-in screen
     * opens with the token.
     */
    override fun onFirebaseSignInRequire(firebaseToken: String, session: Int, wasAuthLinkRequested: Boolean) =
        viewState.showSingleSignOnSignIn(firebaseToken, featureType, needTrialAccount)

    /**
     * No account exists for the email, so the single sign-on sign-up screen gets the email, token
     * and session.
     */
    override fun onFirebaseSignUpRequire(firebaseToken: String, email: String, session: Int) =
        viewState.showSingleSignOnSignUpScreen(email, firebaseToken, featureType, session, needTrialAccount)

    override fun onFirebaseAuthWarning(message: String) = viewState.showInfoSnackBar(message)
    /**
     * Throttled Google or Apple checks show the same message as throttled sign-ups.
     */
    override fun onFirebaseDetectActionThrottled(errorCode: Int) = viewState.showAuthBlockedDialog(R.string.sign_up_throttled_message)
    override fun onFirebaseNetworkErrorOccurred() = viewState.showNetworkError()
    override fun onFirebaseDetectActionFailed(error: String) = viewState.showErrorSnackBar(error)

    override fun onGoogleAuthFailed(error: String) {
        // The view signs its Firebase auth manager out before the error shows; a cancel does the
        // same without a message.
        viewState.makeFirebaseAuthManagerSignedOut()
        viewState.showErrorSnackBar(error)
    }

    override fun onFirebaseAuthCanceled() {
        viewState.makeFirebaseAuthManagerSignedOut()
    }

    /**
     * Each measurement callback here maps to one view update. Only onWeakScore and
     * onMatchRequiredScore change presenter state.
     */
    override fun onScoreUpdated(strength: Strength) {
        viewState.updatePasswordStrengthScore(strength)
    }

    override fun onHibpCheckProcessing() {
        viewState.updateHibpCheckingProgressVisibility(true)
    }

    override fun onHibpCheckingIsAvailable() {
        viewState.showHibpCheckingSuggestion()
    }

    override fun onHibpCheckingIsNotAvailable() {
        viewState.updateHibpButtonVisibility(false)
    }

    override fun onHibpCheckInfoIsNotAvailable() {
        viewState.updateHowDoWeKnowVisibility(false)
    }

    override fun onHibpCheckInfoReady() {
        viewState.updateHowDoWeKnowVisibility(true)
    }

    override fun onHibpCheckFinished() {
        viewState.updateHibpCheckingProgressVisibility(false)
    }

    override fun onWarningUpdated(warning: String) {
        WarningUpdatedCoroutine(warning, this)
    }

    override fun onSuggestionsUpdated(suggestions: List<String>) {
        SuggestionsUpdatedCoroutine(suggestions, this)
    }

    override fun onWeakScore() {
        isScoreEnough = false
        viewState.updateRegisterButtonEnabling(false)
    }

    override fun onMatchRequiredScore() {
        // This is the only place that allows onRegisterClick to go on to reCAPTCHA.
        isScoreEnough = true
        viewState.updateRegisterButtonEnabling(true)
    }

    override fun onUnableToCheckPasswordBreaches() {
        viewState.showHIBPCheckingError()
    }

    /** The account is made: this device signs in to it with the same email and password. */
    override fun onSignUpSuccess() {
        presenterScope.launch {
            // The progress dialog stays up here. The credentials carry the bytes of
            // CryptoUtils.toHex of the password, not the raw password bytes.
            authInteractor.signIn(AuthInteractor.Credentials(email, CryptoUtils.toHex(passwordBytes).toByteArray()))
        }
    }

    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        // A response without an API key is handled like any other sign-in failure.
        val apiKey = authResponseModel.apiKey ?: return signInFailed()
        // The passphrase is an empty array, and userId may be null when the response has no
        // account.
        keyGenerator.generateKeys(apiKey, email, authResponseModel.bulkAccountResponse.account?.userId, ByteArray(0))
    }

    /** The device key is stored: the device is activated and syncs, as after a sign-in. */
    override fun onKeysGenerated() {
        // Sync is activated first, then progress ends and the password field is cleared before the
        // success screen is picked.
        SyncDeviceActivator(App.getInstance().syncServiceHelper).activateSyncDevice(false)
        signUpEnded()
        viewState.clearPasswordInputField()
        if (needTrialAccount) {
            viewState.showTrialAccountSuccessfullyCreatedScreen()
        } else {
            viewState.showFreeSuccessScreen()
        }
    }

    /**
     * Every sign-up failure below first ends the progress and re-enables the fields, then shows
     * its own message.
     */
    override fun onSignUpUserAlreadyExists(message: String) {
        signUpEnded()
        viewState.showExistingAccountDialog()
    }

    override fun onSignUpInvalidReCaptcha(message: String) {
        signUpEnded()
        viewState.showReCaptchaError()
    }

    override fun onSignUpError(message: String) {
        signUpEnded()
        viewState.showInvalidCredentialsError(message)
    }

    override fun onSignUpThrottlingError() {
        signUpEnded()
        viewState.showAuthBlockedDialog(R.string.sign_up_throttled_message)
    }

    override fun onSignUpNetworkError() {
        signUpEnded()
        viewState.showNetworkError()
    }

    override fun onSignUpUnexpectedError() {
        signUpEnded()
        viewState.showUnexpectedError()
    }

    override fun onSignUpFailed() {
        signUpEnded()
        viewState.showErrorSnackBar(TermiusApplication.getTermiusAppContext().getString(R.string.login_registration_unexpected_error))
    }

    /** The account is made but this device could not sign in to it: the sign-in screen takes over. */
    private fun signInFailed() {
        signUpEnded()
        viewState.showLoginScreen(email, featureType, needSyncKeysAndPasswords)
    }

    /**
     * Every AuthInteractor failure callback takes the same route; none shows its own message here.
     */
    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) = signInFailed()
    override fun onLegacyLoginRequired(credentials: AuthInteractor.Credentials) = signInFailed()
    override fun onSignInInvalidCredentials(message: String) = signInFailed()
    override fun onLoginOTPError(error: AuthyTokenErrorModel) = signInFailed()
    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) = signInFailed()
    override fun appIsOutDated(message: String) = signInFailed()
    override fun onLoginError(details: String) = signInFailed()
    override fun onUserScheduledToDelete(message: String) = signInFailed()
    override fun onLoginFailed() = signInFailed()
    override fun onAuthIsBlocked(code: Int?) = signInFailed()
    override fun onCannotInitializeClientSession() = signInFailed()
    override fun onClientNotAgreeServerPublicData() = signInFailed()
    override fun onLoginNetworkError() = signInFailed()
    override fun onSignInUnexpectedError() = signInFailed()
    override fun onKeyGenerationFail(message: String) = signInFailed()

    /**
     * Undoes what onReCaptchaSuccess set up.
     */
    private fun signUpEnded() {
        viewState.hideProgressDialog()
        viewState.updateInputFieldsEnabling(true)
    }

    companion object {
        /**
         * Flow codes passed to ssoInteractor.authenticate, one for each provider.
         */
        private const val AUTH_FLOW_GOOGLE = 1
        private const val AUTH_FLOW_APPLE = 2
    }
}
