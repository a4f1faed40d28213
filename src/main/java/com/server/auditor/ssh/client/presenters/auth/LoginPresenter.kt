/*
 * Drives the sign-in screen: it holds the entered email and password bytes and the current login
 * step, and reacts to view events and to callbacks from the email, password-reset, Google/Apple
 * single sign-on, enterprise SSO and key-generation interactors. Email sign-in runs startLogin,
 * then AuthInteractor.signIn, then onLoggedIn, then continueLogin, then KeyGenerator.generateKeys,
 * then onKeysGenerated, which activates sync, resets the session, wipes the password and finishes
 * the view. Google and Apple results go through proceedSingleSignOn to SsoInteractor. Most
 * handlers relaunch their work in presenterScope, and failure callbacks hide progress and usually
 * re-enable the inputs that startLogin disabled.
 */
package com.server.auditor.ssh.client.presenters.auth

import kotlinx.coroutines.launch
import android.content.Intent
import app.login.LoginState
import app.login.LoginView
import app.sync.service.SyncDeviceActivator
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.presenters.welcome.WelcomeScreenPresenter
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import keygen.KeyGenerator
import session.SessionWrapper
import features.BooleanCallback
import analytics.AnalyticsEvents
import analytics.AnalyticsTracker
import firebase.FirebaseAuthManager
import java.util.Arrays
import keys.KeyManager
import moxy.MvpPresenter
import moxy.presenterScope
import api.EnterpriseSsoApi
import api.ResetPasswordApi
import api.SsoApi
import api.TeamApi
import logindata.LoginAnalyticsTracker
import logging.ErrorLogger
import interactors.AuthInteractor
import interactors.EnterpriseSsoInteractor
import interactors.ResetPasswordInteractor
import interactors.SsoInteractor

/**
 * mode and withPersonalData are only read when the single sign-on sign-up screen is shown; email
 * is mutable and is replaced by onEmailEntered.
 */
class LoginPresenter(
    private val mode: Int,
    internal var email: String,
    private val withPersonalData: Boolean
) : MvpPresenter<LoginView>(),
    FirebaseAuthManager.Listener,
    ResetPasswordInteractor.Callback,
    SsoInteractor.Callback,
    AuthInteractor.Callback,
    KeyGenerator.Callback,
    EnterpriseSsoInteractor.Callback {

    /**
     * The presenter stores the caller's array reference as given, without copying it.
     * continueLogin treats an empty array as a failure.
     */
    private var password = ByteArray(0)
    /**
     * Takes the values Idle, Email and Sso. onBackPressed navigates up only from Idle and
     * otherwise returns to Idle.
     */
    private var authStep: LoginState = LoginState.Idle

    /**
     * Read-only access for the module; authStep itself is written only inside this presenter's
     * event handlers.
     */
    internal fun getAuthStep(): LoginState = authStep

    /**
     * Records the login screen, enterprise sign-in clicks and login errors; the successful login
     * and sign-up events go to AnalyticsTracker directly.
     */
    private val analyticsTracker: LoginAnalyticsTracker = LoginAnalyticsTracker(AnalyticsTracker.getInstance())
    /**
     * Created with this presenter as its callback, so its results come back through this class's
     * overrides.
     */
    private val authInteractor: AuthInteractor = AuthInteractor.create(callback = this)
    /**
     * Reset, SSO and enterprise clients all take the same API key provider and sync store from
     * ServiceLocator.
     */
    private val resetPasswordInteractor: ResetPasswordInteractor = ResetPasswordInteractor(
        api = ResetPasswordApi(
            apiKeyProvider = ServiceLocator.INSTANCE.getApiKeyProvider(),
            appStore = ServiceLocator.INSTANCE.getSyncStore(),
        ),
        callback = this,
    )
    internal val ssoInteractor: SsoInteractor = SsoInteractor(
        api = SsoApi(
            apiKeyProvider = ServiceLocator.INSTANCE.getApiKeyProvider(),
            appStore = ServiceLocator.INSTANCE.getSyncStore(),
            jsonConverter = ServiceLocator.INSTANCE.getJsonConverter()
        ),
        callback = this,
    )
    /**
     * generateKeys is started only from continueLogin, and only when both an API key and a user id
     * are present.
     */
    private val sessionInteractor: KeyGenerator = KeyGenerator(
        keyValueStorage = TermiusStorage.getInstance().keyValueStorage,
        callback = this,
    )
    /**
     * The session wrapper, sync activator and key manager are used only in onKeysGenerated, after
     * keys exist.
     */
    private val sessionWrapper: SessionWrapper = SessionWrapper(SessionManager.getInstance())
    private val syncHelper: SyncDeviceActivator = SyncDeviceActivator(App.getInstance().syncServiceHelper)
    internal val enterpriseSsoInteractor: EnterpriseSsoInteractor = EnterpriseSsoInteractor(
        ssoApi = EnterpriseSsoApi(
            apiKeyProvider = ServiceLocator.INSTANCE.getApiKeyProvider(),
            appStore = ServiceLocator.INSTANCE.getSyncStore(),
            jsonConverter = ServiceLocator.INSTANCE.getJsonConverter()
        ),
        teamApi = TeamApi(
            apiKeyProvider = ServiceLocator.INSTANCE.getApiKeyProvider(),
            appStore = ServiceLocator.INSTANCE.getSyncStore(),
            jsonConverter = ServiceLocator.INSTANCE.getJsonConverter()
        ),
        callback = this,
    )
    private val keyManager: KeyManager = ServiceLocator.INSTANCE.getSyncRunner()

    /**
     * apply() writes the preference asynchronously, so the flag may reach storage after this
     * method has returned.
     */
    private fun markWelcomeShown() {
        TermiusStorage.getInstance()
            .preferences
            .edit()
            .putBoolean(WelcomeScreenPresenter.KEY_WELCOME_SHOWN, true)
            .apply()
    }

    /**
     * Inputs are disabled before the request starts. Every failure path that re-enables them
     * undoes this step. Credentials captures the current email string and the current password
     * array reference.
     */
    internal fun startLogin() {
        viewState.showProgressDialog()
        viewState.updateInputFieldsEnabling(false)
        val credentials = AuthInteractor.Credentials(email, password)
        presenterScope.launch {
            authInteractor.signIn(credentials)
        }
    }

    /**
     * Reached from onLoggedIn, handleAuthResponse and onTeamSetupRequestFinished. A call after the
     * password has been handed off, when the array is empty, ends in onLoginFailed.
     */
    private fun continueLogin(model: AuthResponseModel) {
        if (password.isEmpty() || email.isEmpty()) {
            onLoginFailed()
            return
        }
        // Set false only after the empty-field guard, so it is also off when the API key or user
        // id is missing.
        TermiusApplication.setLoginProcessing(false)
        // planModel is null when the response has no account, and trackLogin then receives null.
        val planModel = model.bulkAccountResponse.account
            ?.run { UserPlanModel(planType, userId) }
        AnalyticsTracker.getInstance().trackLogin(email, planModel, AnalyticsEvents.LoginMethod.EMAIL)

        val key = model.apiKey
        val localEmail = email
        // The password bytes are handed over to key generation; the presenter keeps an empty array.
        val localPassword = password
        password = ByteArray(0)
        val accountId = model.bulkAccountResponse.account?.userId
        // If either the API key or the user id is missing, no key generation starts and the
        // login is reported as failed.
        if (key != null && accountId != null) {
            // The SSO flag is stored only when key generation goes ahead; a missing hasSSO is
            // stored as false.
            TermiusStorage.getInstance().setSsoEnabled(model.bulkAccountResponse.account?.hasSSO ?: false)
            presenterScope.launch {
                sessionInteractor.generateKeys(key, localEmail, accountId, localPassword)
            }
        } else {
            onLoginFailed()
        }
    }

    /**
     * The view's Firebase auth manager is signed out before the token is sent. Callers pass fixed
     * authType values: Google passes 1 and Apple passes 2.
     */
    private fun proceedSingleSignOn(token: String, email: String, authType: Int) {
        viewState.showProgressDialog()
        viewState.makeFirebaseAuthManagerSignedOut()
        presenterScope.launch {
            ssoInteractor.authenticate(token, email, authType)
        }
    }

    /**
     * The Firebase and reset-password handlers hide progress but leave input enabling unchanged.
     */
    override fun onFirebaseDetectActionFailed(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }
    }

    override fun onResetPasswordFailed(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }
    }

    /**
     * Hands the Firebase token, session and link-request flag to the sign-in screen unchanged.
     */
    override fun onFirebaseSignInRequire(firebaseToken: String, session: Int, wasAuthLinkRequested: Boolean) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showSingleSignOnSignInScreen(firebaseToken, session, wasAuthLinkRequested)
        }
    }

    /**
     * Progress is left showing while the identity provider page opens in the web view.
     */
    override fun onSuccessDomainSsoAuthUrl(url: String) {
        presenterScope.launch {
            viewState.showEnterpriseSsoWebView(url)
        }
    }

    /**
     * The analytics event uses a fixed reason string, not the server message that is shown to the
     * user.
     */
    override fun onSignInInvalidCredentials(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showInvalidCredentialsError(message)
            analyticsTracker.trackLoginError("Invalid username/password")
        }
    }

    /**
     * Hops into presenterScope before continuing, so continueLogin and its view calls run there.
     */
    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            continueLogin(authResponseModel)
        }
    }

    override fun onResetPasswordNetworkError(e: java.lang.Exception) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }
    }

    override fun onFailedSsoDomainToken(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showErrorSnackBar(error)
        }
    }

    /**
     * The Google client is signed out in the view first. proceedSingleSignOn then launches its own
     * coroutine for the SSO request.
     */
    override fun onGoogleAuthSuccess(token: String, email: String) {
        presenterScope.launch {
            viewState.makeGoogleClientSignedOut()
            proceedSingleSignOn(token, email, 1)
        }
    }

    /**
     * The legacy sign-in reuses the same Credentials object, and therefore the same password
     * array, that the first attempt used.
     */
    override fun onLegacyLoginRequired(credentials: AuthInteractor.Credentials) {
        presenterScope.launch {
            authInteractor.signInLegacy(credentials)
        }
    }

    /**
     * The error model is shown through its toString() text in the email field.
     */
    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showEmailFieldError(error.toString())
        }
    }

    override fun onFailedDomainSsoAuthUrl(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showErrorSnackBar(error)
        }
    }

    /**
     * Runs on every attach, not only the first, so a recreated view gets the current email back.
     * The call comes after super.attachView so that viewState has the new view.
     */
    override fun attachView(view: LoginView?) {
        super.attachView(view)
        presenterScope.launch {
            viewState.updateEmailField(email)
        }
    }

    override fun appIsOutDated(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showEmailFieldError(message)
        }
    }

    /**
     * Opens the domain sign-in screen with the token and fixed session and link-request values.
     */
    override fun onSuccessSsoDomainToken(token: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showSsoDomainSignInScreen(token, 3, false)
        }
    }

    /**
     * Shows only the error. Progress and input state are left untouched.
     */
    fun onAppleAuthFailed(error: String) {
        presenterScope.launch {
            viewState.showErrorSnackBar(error)
        }
    }

    /**
     * Delegates to proceedSingleSignOn, which shows progress itself.
     */
    fun onAppleAuthSuccess(token: String, email: String) {
        presenterScope.launch {
            proceedSingleSignOn(token, email, 2)
        }
    }

    /**
     * Key generation is paused here. onTeamSetupRequestFinished later resumes it through
     * continueLogin with a response model.
     */
    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showTeamRequestSetupScreen(authResponseModel)
        }
    }

    /**
     * The password bytes are turned into a String with the platform default charset and passed
     * with the email to the two-factor screen.
     */
    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            val passwordStr = String(password)
            viewState.showRequireTwoFactorVerificationScreen(email,passwordStr)
        }
    }

    override fun onGoogleAuthFailed(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }
    }

    override fun onLoginError(details: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showEmailFieldError(details)
            analyticsTracker.trackLoginError(details)
        }
    }

    /**
     * The only place where the mode and withPersonalData constructor values are used.
     */
    override fun onFirebaseSignUpRequire(firebaseToken: String, email: String, session: Int) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showSingleSignOnSignUpScreen(email, firebaseToken, session, mode, withPersonalData)
        }
    }

    /**
     * The same error text is shown in the email field and sent to analytics.
     */
    override fun onInvalidEmailDomainSsoAuthUrl(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showEmailFieldError(error)
            analyticsTracker.trackLoginError(error)
        }
    }

    /**
     * The new value is used by later startLogin calls, by attachView and by the forgot-password
     * dialog.
     */
    fun onEmailEntered(newEmail: String) {
        presenterScope.launch {
            email = newEmail
        }
    }

    /**
     * The token is forwarded unchanged. Results come back through the enterprise SSO callbacks.
     */
    fun onEnterpriseSsoDataReceived(oneToken: String) {
        presenterScope.launch {
            enterpriseSsoInteractor.fetchSsoData(oneToken)
        }
    }

    /**
     * Moxy calls this once, for the first attached view. Analytics is recorded before the view and
     * SSO are set up.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            analyticsTracker.trackLoginScreen()
            viewState.initView()
            viewState.initSSO()
        }
    }

    /**
     * The presenter's password was already replaced by an empty array in continueLogin, so a new
     * attempt needs onPasswordEntered to supply it again.
     */
    override fun onKeyGenerationFail(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showKeyGenerationError(message)
        }
    }

    /**
     * Handled like the other account errors: progress is hidden, inputs are re-enabled and the
     * message goes to the email field.
     */
    override fun onUserScheduledToDelete(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showEmailFieldError(message)
        }
    }

    /**
     * Only puts the view into its busy state; the model is not read here.
     */
    fun onLogin2faAuthResponse(login2faAuthResponseModel: Login2faAuthResponseModel) {
        presenterScope.launch {
            viewState.showProgressDialog()
            viewState.updateInputFieldsEnabling(false)
        }
    }

    /**
     * The previous array is zeroed before the reference is replaced, so the old password bytes do
     * not stay in memory. The new array is stored as given.
     */
    fun onPasswordEntered(password: ByteArray) {
        presenterScope.launch {
            clearPassword()
            this@LoginPresenter.password = password
        }
    }

    override fun onFirebaseAuthWarning(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showInfoSnackBar(message)
        }
    }

    /**
     * Uses the email passed in, not the presenter's email field.
     */
    fun onResetPasswordSubmit(email: String) {
        presenterScope.launch {
            viewState.showProgressDialog()
            resetPasswordInteractor.resetPassword(email)
        }
    }

    /** An empty email stays on the first step. */
    fun onEmptyEmailContinue() {
        presenterScope.launch {
            authStep = LoginState.Idle
            viewState.showLoginState(authStep)
        }
    }

    /** The second-factor screen's answer: the sign-in goes on with it. */
    fun onTwoFactorResult(model: Login2faAuthResponseModel) {
        presenterScope.launch {
            TwoFactorSuccessCoroutine(model, this@LoginPresenter)
        }
    }

    /**
     * Unlike most handlers, continueLogin runs directly on the caller's thread here, without a
     * presenterScope launch.
     */
    fun handleAuthResponse(model: AuthResponseModel) = continueLogin(model)

    /**
     * Puts the view into the same busy state as startLogin before key generation resumes.
     */
    fun onTeamSetupRequestFinished(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            viewState.showProgressDialog()
            viewState.updateInputFieldsEnabling(false)
            continueLogin(authResponseModel)
        }
    }

    override fun onResetPasswordError(e: java.lang.Exception) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    /**
     * Zeroes the current array in place without changing its length. An empty array is left as it
     * is.
     */
    private fun clearPassword() {
        Arrays.fill(password, 0x0.toByte())
    }

    /**
     * Analytics records the opening with the SETTINGS source and false before the registration
     * screen is shown.
     */
    fun signUpButtonClicked() {
        presenterScope.launch {
            AnalyticsTracker.getInstance().trackSignUpOpened(AnalyticsEvents.Source.SETTINGS, false)
            viewState.showRegistrationScreen()
        }
    }

    /**
     * The error code is passed to the view unchanged.
     */
    override fun onThrottledErrorDomainSsoAuthUrl(errorCode: Int) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showThrottlingError(errorCode)
        }
    }

    /**
     * Also called directly by continueLogin when fields are empty or the key or user id is
     * missing.
     */
    override fun onLoginFailed() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    override fun onSuccessSsoDomainTokenNotMigrated() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showEnterpriseUserNotMigrated()
        }
    }

    override fun onUnexpectedErrorDomainSsoAuthUrl() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    /**
     * Progress is hidden, but input enabling is left unchanged, as in the other Firebase handlers.
     */
    override fun onFirebaseDetectActionThrottled(errorCode: Int) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showThrottlingError(errorCode)
        }
    }

    /**
     * Cancellation only removes the progress dialog; no message is shown.
     */
    override fun onFirebaseAuthCanceled() {
        presenterScope.launch {
            viewState.hideProgressDialog()
        }
    }

    /**
     * The code may be null and is passed to the dialog as is.
     */
    override fun onAuthIsBlocked(code: Int?) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showLoginBlockedDialog(code)
        }
    }

    /**
     * Handled the same way as the other unexpected failures.
     */
    override fun onCannotInitializeClientSession() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    override fun onNetworkExceptionSsoDomainToken() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showNetworkError()
        }
    }

    override fun onUnexpectedErrorSsoDomainToken() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    override fun onLoginNetworkError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showNetworkError()
        }
    }

    override fun onNetworkExceptionDomainSsoAuthUrl() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showNetworkError()
        }
    }

    override fun onFirebaseNetworkErrorOccurred() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }
    }

    override fun onSuccessSsoDomainTokenNotExists() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showEnterpriseUserNotExist()
        }
    }

    override fun onResetPasswordSuccess() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showResetPasswordLinkSuccessfullySent()
        }
    }

    fun onAppleSignInButtonClicked() {
        presenterScope.launch {
            viewState.tryToAuthenticateWithApple()
        }
    }

    /**
     * From Email or Sso, the first back press returns to Idle and only a second one leaves the
     * screen.
     */
    fun onBackPressed() {
        presenterScope.launch {
            if (authStep == LoginState.Idle) {
                viewState.navigateUp()
            } else {
                authStep = LoginState.Idle
                viewState.showLoginState(authStep)
            }
        }
    }

    /**
     * Lets the view switch the inputs directly, with no other state change.
     */
    fun onLoginStateChanged(enabled: Boolean) {
        presenterScope.launch {
            viewState.updateInputFieldsEnabling(enabled)
        }
    }

    /**
     * Moves to the email/password step.
     */
    fun onContinueWithEmailClicked() {
        presenterScope.launch {
            authStep = LoginState.Email
            viewState.showLoginState(authStep)
        }
    }

    /** The enterprise step's continue: online, the identity provider's page for the email is asked for. */
    fun onEnterpriseSsoContinueClicked() {
        // Unlike its neighbours, the request is made directly, not inside presenterScope. Each
        // answer builds a new EnterpriseSignInResultHandler and invokes it with the matching
        // boolean.
        BooleanCallback.request(object : BooleanCallback.Observer {
            override fun onTrue() = EnterpriseSignInResultHandler(this@LoginPresenter)(true)
            override fun onFalse() = EnterpriseSignInResultHandler(this@LoginPresenter)(false)
        })
    }

    /**
     * The click is tracked before the check runs. A false answer shows the upgrade-plan screen
     * with the SIGN_IN source instead of the SSO step.
     */
    fun onEnterpriseSignInButtonClicked() {
        presenterScope.launch {
            analyticsTracker.trackEnterpriseSignIn()
            // onTrue sets authStep to the Sso state and shows it. Back from there therefore
            // returns to Idle.
            BooleanCallback.request(object : BooleanCallback.Observer {
                override fun onTrue() {
                    authStep = LoginState.Sso
                    viewState.showLoginState(authStep)
                }

                override fun onFalse() {
                    viewState.showSignInUpgradePlanScreen(AnalyticsEvents.SIGN_IN)
                }
            })
        }
    }

    /**
     * Steps run in this order inside one coroutine: activate sync, reset the session, zero the
     * password, clear the key manager, finish the view, then record the welcome screen as shown.
     */
    override fun onKeysGenerated() {
        presenterScope.launch {
            syncHelper.activateSyncDevice(false)
            sessionWrapper.resetSession()
            clearPassword()
            keyManager.clear()
            viewState.finishWithSuccess()
            markWelcomeShown()
        }
    }

    /**
     * The event is deliberately ignored.
     */
    override fun onEmptyEvent() = Unit

    /**
     * Logs only when a code exists. For example, null logs nothing, and 42 logs "Enterprise SSO
     * failed with 42". Inputs are re-enabled either way.
     */
    fun onEnterpriseSsoFailed(errorCode: Int?) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            errorCode?.run { ErrorLogger.log("Enterprise SSO failed with $this") }
            viewState.updateInputFieldsEnabling(true)
        }
    }

    /**
     * The dialog is pre-filled with the email the presenter currently holds.
     */
    fun onForgotPasswordButtonClicked() {
        presenterScope.launch {
            viewState.showResetPasswordDialog(email)
        }
    }

    fun onGoogleSignInButtonClicked() {
        presenterScope.launch {
            viewState.tryToAuthenticateWithGoogle()
        }
    }

    /**
     * A true answer starts email sign-in through startLogin. A false answer shows the upgrade-plan
     * screen instead.
     */
    fun onLoginButtonClicked() {
        presenterScope.launch {
            BooleanCallback.request(object : BooleanCallback.Observer {
                override fun onTrue() = startLogin()

                override fun onFalse() = viewState.showSignInUpgradePlanScreen(AnalyticsEvents.SIGN_IN)
            })
        }
    }

    /**
     * Moves to the Sso step, like the enterprise button's true branch, but without the
     * BooleanCallback check.
     */
    fun onRequestEmailEsso() {
        presenterScope.launch {
            authStep = LoginState.Sso
            viewState.showLoginState(authStep)
        }
    }

    override fun onClientNotAgreeServerPublicData() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    /**
     * The Intent may be null and is passed to the view as is, after progress is shown.
     */
    fun onSignOnWithGoogleDataReceived(data: Intent?) {
        presenterScope.launch {
            viewState.showProgressDialog()
            viewState.startGoogleSignOnProcess(data)
        }
    }

    /**
     * Used for any sign-in failure that has no more specific callback: inputs come back and a
     * generic error is shown.
     */
    override fun onSignInUnexpectedError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.updateInputFieldsEnabling(true)
            viewState.showUnexpectedError()
        }
    }

    companion object
}
