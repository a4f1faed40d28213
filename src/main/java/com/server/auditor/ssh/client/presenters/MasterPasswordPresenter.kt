/*
 * Runs a master-password sign-in screen for a known email as a Moxy presenter, and it also
 * implements the callbacks of four interactors whose results it turns into view commands inside
 * presenterScope. The password path is: onPasswordEntered stores the bytes, onConfirmButtonClicked
 * signs in through AuthInteractor, onLoggedIn or the two-factor path calls processAuthResponse,
 * and DomainSsoInteractor generates keys that end in onKeysGenerated. Enterprise SSO goes from
 * getDomainSsoAuthUrl to a web view, then to a one-time token and finally to the domain sign-in
 * screen. The email, the password bytes and the reloginRequired flag are state shared by these
 * paths.
 */
package com.server.auditor.ssh.client.presenters

import analytics.AnalyticsTracker
import api.AuthApi
import api.EnterpriseSsoApi
import api.ResetPasswordApi
import api.TeamApi
import app.auth.view.SignInView
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.synchronization.BulkModelCreator
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import crypto.DeviceInfo
import crypto.KeyPairFactory
import crypto.KeyStorage
import crypto.SessionKeyHelper
import device.KeyMaterial
import domainsso.DomainSsoInteractor
import helpers.PersonalDataHelper
import helpers.TeamSsoHelper
import interactors.AuthInteractor
import interactors.EnterpriseSsoInteractor
import interactors.ResetPasswordInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.ErrorLogger
import logindata.DbAdapters
import logindata.LoginAnalyticsTracker
import moxy.MvpPresenter
import moxy.presenterScope
import session.SessionWrapper
import token.TokenApi

class MasterPasswordPresenter(internal var email : String) : MvpPresenter<SignInView>(), AuthInteractor.Callback,
        DomainSsoInteractor.Callback, EnterpriseSsoInteractor.Callback, ResetPasswordInteractor.Callback {

    /**
     * Holds the password as bytes so clearPassword can zero-fill it. It starts empty, so signing
     * in before onPasswordEntered sends an empty password.
     */
    internal var password = ByteArray(0)
    /**
     * Read once when the presenter is built. It decides which screen event is tracked and whether
     * logout warns about data loss.
     */
    private val localAccount = TermiusStorage.getInstance().isLocalAccount


    /**
     * Hands the local database adapters, with Dispatchers.IO, to the sign-in interactor.
     */
    private val dbAccessor = DbAdapters(
            Dispatchers.IO,
            App.getInstance().groupDBAdapter,
            App.getInstance().hostDBAdapter,
            App.getInstance().knownHostsDBAdapter,
            App.getInstance().pfRulesDBAdapter,
            App.getInstance().sshConfigDBAdapter,
            App.getInstance().identityDBAdapter,
            App.getInstance().sshKeyDBAdapter,
            App.getInstance().tagDBAdapter,
            App.getInstance().tagHostDBAdapter,
            App.getInstance().telnetConfigDBAdapter,
            App.getInstance().historyDbAdapter)
    private val preferences = TermiusStorage.getInstance().preferences
    private val ssoHelper = PersonalDataHelper(TermiusStorage.getInstance())
    private val teamSsoHelper = TeamSsoHelper(TermiusStorage.getInstance())
    private val analytics = LoginAnalyticsTracker(AnalyticsTracker.getInstance())
    private val signInInteractor = AuthInteractor(TokenApi(),
            AuthApi(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO, ServiceLocator.INSTANCE.jsonConverter),
            dbAccessor, DeviceInfo(), KeyPairFactory(), KeyMaterial(MobileDeviceHelper(), TermiusStorage.getInstance().keyValueStorage),
            KeyStorage(TermiusStorage.getInstance().keyValueStorage, TermiusStorage.getInstance()), SessionKeyHelper(AnalyticsTracker.getInstance(), Dispatchers.Main), this)
    private val resetPasswordInteractor = ResetPasswordInteractor(
            ResetPasswordApi(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO), this)
    internal val domainSsoInteractor = DomainSsoInteractor(TermiusStorage.getInstance().keyValueStorage, this)
    private val sessionManagerWrapper = SessionWrapper(SessionManager.getInstance())
    /**
     * A second KeyStorage over the same key-value storage as the one given to signInInteractor.
     * Only onLoggedIn uses it, to save the bulk account.
     */
    private val bulkAccountHolder = KeyStorage(TermiusStorage.getInstance().keyValueStorage, TermiusStorage.getInstance())
    /**
     * Set by allowReLogin and reset to false by onBackPressed. It chooses what the back button
     * does.
     */
    private var reloginRequired = false
    private val enterpriseSsoInteractor = EnterpriseSsoInteractor(
            EnterpriseSsoApi(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO, ServiceLocator.INSTANCE.jsonConverter),
            TeamApi(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO, ServiceLocator.INSTANCE.jsonConverter), this)

    /**
     * Tracks which screen was shown and turns on bulk sync before the view is initialised. It
     * switches the view into SSO mode only after initView, when personal data is already stored.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            if (localAccount) {
                analytics.trackLocalAccountScreenShown()
            } else {
                analytics.trackScreenShown()
            }
            enableBulkSync()
            viewState.initView()
            if (hasPersonalData()) {
                viewState.prepareViewForSSO()
            }
        }
    }

    /**
     * Pushes the email again on every view attach, not just the first.
     */
    override fun attachView(view: SignInView?) {
        super.attachView(view)
        presenterScope.launch {
            viewState.updateEmailField(email)
        }    }

    companion object {
    /**
     * Builds a summary of the local data that logging out of a local account would lose. Each
     * non-zero count is followed by its label, and "Autocomplete suggestions" is always appended.
     * For example, 2 groups, 0 hosts and 1 key give "2 groups, 1 keys, Autocomplete suggestions".
     * With no data the result is just "Autocomplete suggestions". An IllegalAccessException is
     * reported and yields an empty string.
     */
    internal fun getBulkInfoText(): String {
        var bulkInfoText = ""
        val lastSyncTime = TermiusStorage.getInstance().preferences.getString("Last Synced Time for bulk", "")
        val bulkModelCreator = BulkModelCreator()
        val bulkModel: BulkModel
        try {
            bulkModel = bulkModelCreator.getBulkModel(false, App.getInstance(), lastSyncTime)
        } catch (e: IllegalAccessException) {
            ErrorLogger.report(e)
            return ""
        }
        // The labels are matched to modelCounts by index, so both lists must keep the same order
        // and length (eleven each).
        val modelLabels = listOf(" groups, ", " hosts, ", " known hosts, ", " snippets, ", " rules, ",
                " proxies, ", " ssh configs, ", " identities, ", " keys, ", " tags, ", " telnet configs, ")
        val modelCounts = listOf(bulkModel.groups.size, bulkModel.hosts.size,
                bulkModel.knownHosts.size, bulkModel.mSnippetBulks.size,
                bulkModel.pfRules.size, bulkModel.proxies.size, bulkModel.sshConfigs.size,
                bulkModel.sshIdentities.size, bulkModel.sshKeys.size, bulkModel.tags.size,
                bulkModel.telnetConfigs.size)
        for (i: Int in modelCounts.indices) {
            if (modelCounts[i] != 0) {
                bulkInfoText = bulkInfoText.plus(modelCounts[i]).plus(modelLabels[i])
            }
        }
        bulkInfoText = bulkInfoText.plus("Autocomplete suggestions")
        return bulkInfoText    }
    }

    fun onForgotPasswordClicked() {
        presenterScope.launch {
            viewState.showResetPasswordPopupDialog(email)
        }
    }

    /**
     * If a re-login was allowed, the first back press clears the flag and shows the
     * continue-with-email UI with true. Otherwise the view is refreshed.
     */
    fun onBackPressed(){
        presenterScope.launch {
            if (!reloginRequired) {
                viewState.refresh()
            } else {
                reloginRequired = false
                viewState.showContinueWithEmailUI(true)
            }
        }
    }

    /**
     * The progress dialog stays up until one of the DomainSsoAuthUrl callbacks arrives.
     */
    fun onEnterpriseSSOClicked() {
        presenterScope.launch {
            analytics.trackEnterpriseSsoClicked()
            viewState.showProgressDialog()
            enterpriseSsoInteractor.getDomainSsoAuthUrl(email)
        }
    }

    /**
     * A null code is not logged, but the unexpected-error view is shown in every case.
     */
    fun onEnterpriseSsoFailed(errorCode: Int?) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            errorCode?.let { ErrorLogger.log("Enterprise SSO failed with " + it.toString()) }
            viewState.showUnexpectedError()
        }
    }

    /**
     * Exchanges the token returned from the SSO web view. The result arrives in one of the
     * SsoDomainToken callbacks.
     */
    fun onEnterpriseSsoDataReceived(oneToken: String) {
        presenterScope.launch {
            enterpriseSsoInteractor.getSsoDomainToken(oneToken)
        }
    }

    /**
     * Stores a reference to the caller's array, not a copy. A later clearPassword therefore zeroes
     * the caller's bytes as well.
     */
    fun onPasswordEntered(password: ByteArray) {
        presenterScope.launch {
            this@MasterPasswordPresenter.password = password
        }
    }

    /**
     * Continues after two-factor verification by reusing the stored password for key generation.
     */
    fun onMasterPasswordRequireTwoFactorCodeSuccess(login2faAuthResponseModel: Login2faAuthResponseModel) {
        presenterScope.launch {
            viewState.showProgressDialog()
            processAuthResponse(login2faAuthResponseModel.authResponseModel)
        }
    }

    /**
     * Local accounts see the data-loss summary from getBulkInfoText. Other accounts see a plain
     * confirmation.
     */
    fun onLogoutButtonClicked() {
        presenterScope.launch {
            if (localAccount) {
                viewState.showDataLostWarning(getBulkInfoText())
            } else {
                viewState.showLogoutConfirmation()
            }
        }
    }

    /**
     * Zeroes the password before logging out and closing the flow.
     */
    fun onLogoutActionConfirmed() {
        presenterScope.launch {
            clearPassword()
            viewState.makeLogout()
            viewState.finishFlow()
        }
    }

    fun onResetPasswordSubmitted() {
        presenterScope.launch {
            viewState.showProgressDialog()
            resetPasswordInteractor.resetPassword(email)
        }
    }

    /**
     * An empty email skips the network call and goes straight to onLoginFailed, which shows the
     * unexpected-error view.
     */
    fun onConfirmButtonClicked() {
        presenterScope.launch {
            if (email.isNotEmpty()) {
                viewState.showProgressDialog()
                startReLoginProcess()
            } else {
                onLoginFailed()
            }
        }
    }

    /**
     * Runs on the caller's thread, not in presenterScope. It arms onBackPressed to return to the
     * email UI.
     */
    fun allowReLogin() {
        reloginRequired = true
        viewState.showContinueWithEmailUI(false)
    }

    override fun onResetPasswordFailed(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }    }

    override fun onSuccessDomainSsoAuthUrl(url: String) {
        presenterScope.launch {
            viewState.showEnterpriseSsoWebView(url)
        }    }

    /**
     * Accounts with personal data get the passphrase variant of the error. The progress dialog is
     * hidden after the message is shown.
     */
    override fun onSignInInvalidCredentials(message: String) {
        presenterScope.launch {
            if (hasPersonalData()) {
                viewState.showInvalidPassphraseError(message)
            } else {
                viewState.showInvalidPasswordError(message)
            }
            viewState.hideProgressDialog()
            analytics.trackLoginError("Invalid username/password")
        }    }

    override fun onClientNotAgreeServerPublicData() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }
    }

    override fun onUserScheduledToDelete(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUserScheduledToDeleteDialog(message)
        }
    }

    override fun onResetPasswordSuccess() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showPasswordResetInstructionMessage()
        }    }

    override fun onFailedDomainSsoAuthUrl(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }    }

    override fun onResetPasswordNetworkError(e: java.lang.Exception) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }    }

    /**
     * The flag and the constant 3 are passed to the view unchanged.
     */
    override fun onSuccessSsoDomainToken(token: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showSsoDomainSignInScreen(token, 3, false)
        }
    }

    override fun onKeyGenerationFail(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showPasswordFieldError(message)
        }    }

    /**
     * The password is zeroed only here, after key generation has consumed it. The session is then
     * reset, the stored unauthorized-request flag and auth error are cleared, and profile and bulk
     * sync start before the flow finishes with success.
     */
    override fun onKeysGenerated() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            clearPassword()
            sessionManagerWrapper.resetSession()
            preferences.edit().remove("unauthorized_request").apply()
            TermiusStorage.getInstance().setAuthError(null)
            App.getInstance().syncServiceHelper.startProfileAndBulkSync()
            viewState.finishFlowWithSuccess()
        }
    }

    /**
     * Records in storage that team SSO is required and closes the flow without the success result.
     */
    override fun onTeamSSORequired() {
        presenterScope.launch {
            teamSsoHelper.markTeamSsoRequired()
            viewState.hideProgressDialog()
            viewState.finishFlow()
        }
    }

    /**
     * Retries through the legacy sign-in while leaving the progress dialog shown. The interactor
     * answers through the same callbacks.
     */
    override fun onLegacyLoginRequired(credentials: AuthInteractor.Credentials) {
        presenterScope.launch {
            signInInteractor.signInLegacy(credentials)
        }
    }

    override fun onLoginError(details: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showPasswordFieldError(details)
            analytics.trackLoginError(details)
        }
    }

    /**
     * Unlike onLoggedIn, this path goes to key generation without saving the bulk account.
     */
    override fun onLoggedInToTeamWithPersonalData(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            processAuthResponse(authResponseModel)
        }    }

    override fun onInvalidEmailDomainSsoAuthUrl(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
            analytics.trackLoginError(error)
        }    }

    override fun onLoginNetworkError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }    }

    /**
     * The bulk account is saved before key generation starts.
     */
    override fun onLoggedIn(authResponseModel: AuthResponseModel) {
        presenterScope.launch {
            bulkAccountHolder.saveAccount(authResponseModel.bulkAccountResponse.account)
            processAuthResponse(authResponseModel)
        }
    }

    /**
     * Hides progress and opens the two-factor screen. The stored password bytes are decoded as
     * UTF-8 into a String for that screen.
     */
    override fun onLoginOTPError(error: AuthyTokenErrorModel) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            val password = String(this@MasterPasswordPresenter.password, Charsets.UTF_8)
            viewState.showRequireTwoFactorVerificationScreen(email, password)
        }    }

    override fun appIsOutDated(message: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showPasswordFieldError(message)
        }    }

    /**
     * Shows the error model's toString() as the field message.
     */
    override fun onLoginMinimalVersionError(error: MinimalVersionErrorModel) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showPasswordFieldError(error.toString())
        }
    }

    override fun onNetworkExceptionDomainSsoAuthUrl() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }    }

    override fun onLoginFailed() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }    }

    /**
     * Forwards the throttling delay in seconds to the view.
     */
    override fun onThrottledErrorDomainSsoAuthUrl(throttledSecondsError: Int) {
            presenterScope.launch {
                viewState.hideProgressDialog()
                viewState.showThrottlingError(throttledSecondsError)
            }    }

    /**
     * The remaining time may be null and is passed on as it is.
     */
    override fun onAuthIsBlocked(remainingBlockTime: Int?) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showLoginIsBlocked(remainingBlockTime)
        }    }

    override fun onCannotInitializeClientSession() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }    }

    override fun onSuccessSsoDomainTokenNotMigrated() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showEnterpriseUserNotMigrated()
        }    }

    override fun onUnexpectedErrorSsoDomainToken() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }    }

    override fun onFailedSsoDomainToken(error: String) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showErrorSnackBar(error)
        }    }

    override fun onSignInUnexpectedError() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }    }

    override fun onSuccessSsoDomainTokenNotExists() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showEnterpriseUserNotExist()
        }
    }

    override fun onUnexpectedErrorDomainSsoAuthUrl() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }    }

    override fun onResetPasswordError(e: java.lang.Exception) {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showUnexpectedError()
        }    }

    override fun onNetworkExceptionSsoDomainToken() {
        presenterScope.launch {
            viewState.hideProgressDialog()
            viewState.showNetworkError()
        }
    }

    private fun enableBulkSync() {
        TermiusStorage.getInstance().setBulkSyncEnabled(true)
    }

    private fun clearPassword() {
        password.fill(0)
    }

    /**
     * The credentials capture the current email and the password array reference before the
     * sign-in coroutine starts.
     */
    private fun startReLoginProcess() {
        val credentialModel = AuthInteractor.Credentials(email, password)
        presenterScope.launch {
            signInInteractor.signIn(credentialModel)
        }
    }

    /**
     * Generates keys from the server response and the stored password. Success comes back through
     * onKeysGenerated and failure through onKeyGenerationFail.
     */
    private fun processAuthResponse(model: AuthResponseModel) {
        presenterScope.launch {
            domainSsoInteractor.generateKeys(model, password)
        }
    }

    /**
     * Delegates to PersonalDataHelper over the shared storage. It is used to choose the SSO view
     * setup and the invalid-credentials message.
     */
    private fun hasPersonalData(): Boolean {
        return ssoHelper.hasPersonalData()
    }
}
