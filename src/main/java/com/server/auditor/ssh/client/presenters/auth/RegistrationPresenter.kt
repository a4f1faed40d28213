package com.server.auditor.ssh.client.presenters.auth

import account.interactor.PasswordStrengthInteractor
import android.content.Intent
import app.login.RegistrationView
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusApplication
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
 * token goes with the request. On success a trial account opens the pro-trial screen, otherwise the
 * free-success screen.
 */
class RegistrationPresenter(
    private val featureType: Int,
    private val emailFromFlow: String,
    private val needTrialAccount: Boolean,
    private val needSyncKeysAndPasswords: Boolean
) : MvpPresenter<RegistrationView>(), PasswordStrengthInteractor.PasswordStrengthCallback,
    RegistrationInteractor.Callback, FirebaseAuthManager.Listener {

    var email: String = emailFromFlow
        private set
    private var passwordBytes = ByteArray(0)
    private var isScoreEnough = false
    private var strengthJob: Job? = null

    private val passwordStrengthInteractor = PasswordStrengthInteractor(
        this,
        Dispatchers.IO,
        IsSsoConnectedRepository(AppStorage.getInstance().insensitiveKeyValueRepository)
    )
    private val registrationInteractor = RegistrationInteractor(RegistrationApi(), this)

    fun getPasswordStrengthInteractor(): PasswordStrengthInteractor = passwordStrengthInteractor

    /** A copy: the measuring code wipes what it is given. */
    fun getPasswordBytes(): ByteArray = passwordBytes.copyOf()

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
        Arrays.fill(passwordBytes, 0)
        super.onDestroy()
    }

    fun onBackClick() {
        viewState.navigateUp()
    }

    fun onEmailFieldFocused() = Unit

    /** The password part shows once there is an email to sign up with. */
    fun onEmailChanged(newEmail: String) {
        val hadEmail = email.isNotEmpty()
        email = newEmail.trim()
        if (hadEmail != email.isNotEmpty()) {
            viewState.updatePasswordViews(email.isNotEmpty())
        }
    }

    /** The same text again (the field is re-masked before submitting) keeps its measured score. */
    fun onPasswordChanged(password: ByteArray) {
        if (password.contentEquals(passwordBytes)) {
            Arrays.fill(password, 0)
            return
        }
        Arrays.fill(passwordBytes, 0)
        passwordBytes = password
        isScoreEnough = false
        viewState.updateRegisterButtonEnabling(false)
        strengthJob?.cancel()
        strengthJob = presenterScope.launch {
            PasswordEnteredCoroutine(this@RegistrationPresenter)
        }
    }

    fun onHibpCheckingSuggestionClick() {
        presenterScope.launch {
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
        if (!isScoreEnough) {
            viewState.updateRegisterButtonEnabling(false)
            return
        }
        viewState.showReCaptcha()
    }

    fun onReCaptchaSuccess(token: String) {
        viewState.showProgressDialog()
        viewState.updateInputFieldsEnabling(false)
        presenterScope.launch {
            registrationInteractor.register(email, getPasswordBytes(), token)
        }
    }

    fun onReCaptchaFailure() {
        viewState.showReCaptchaError()
    }

    fun onExistingAccountConfirmed() {
        viewState.showLoginScreen(email, featureType, needSyncKeysAndPasswords)
    }

    fun onSignInClick() {
        viewState.showLoginScreen(email, featureType, needSyncKeysAndPasswords)
    }

    /** The app is used without an account, on the free plan. */
    fun onContinueWithoutAccountClick() {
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
        viewState.showSingleSignOnSignUpScreen(email, firebaseToken, featureType, AUTH_FLOW_APPLE, needTrialAccount)
    }

    fun showAppleSignInError(message: String) {
        viewState.showErrorSnackBar(message)
    }

    override fun onGoogleAuthSuccess(token: String, email: String) {
        viewState.showSingleSignOnSignUpScreen(email, token, featureType, AUTH_FLOW_GOOGLE, needTrialAccount)
    }

    override fun onGoogleAuthFailed(error: String) {
        viewState.makeFirebaseAuthManagerSignedOut()
        viewState.showErrorSnackBar(error)
    }

    override fun onFirebaseAuthCanceled() {
        viewState.makeFirebaseAuthManagerSignedOut()
    }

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
        isScoreEnough = true
        viewState.updateRegisterButtonEnabling(true)
    }

    override fun onUnableToCheckPasswordBreaches() {
        viewState.showHIBPCheckingError()
    }

    override fun onSignUpSuccess() {
        signUpEnded()
        viewState.clearPasswordInputField()
        if (needTrialAccount) {
            viewState.showTrialAccountSuccessfullyCreatedScreen()
        } else {
            viewState.showFreeSuccessScreen()
        }
    }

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

    private fun signUpEnded() {
        viewState.hideProgressDialog()
        viewState.updateInputFieldsEnabling(true)
    }

    companion object {
        private const val AUTH_FLOW_GOOGLE = 1
        private const val AUTH_FLOW_APPLE = 2
    }
}
