/*
 * Signs this device in to an existing single sign-on account with a token and the passphrase typed
 * here. Continue sends the token and passphrase to SsoApi.login, and a success saves the account
 * and passes the response to continueLogin. continueLogin checks the key, email and user id,
 * stores the SSO flag and starts KeyGenerator. onKeysGenerated then activates sync, resets the
 * session, clears the passphrase and finishes with RESULT_FIRST_USER. Every failure goes through
 * failed, which undoes the progress before showing its message.
 */
package com.server.auditor.ssh.client.presenters.auth.sso

import android.app.Activity
import android.text.Editable
import api.AuthApi
import api.ResetPasswordApi
import api.SsoApi
import app.login.SingleSignOnSignInView
import app.sync.service.SyncDeviceActivator
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.valmenex.termius.libtermius.wrappers.SessionManager
import crypto.DeviceInfo
import crypto.KeyStorage
import interactors.ResetPasswordInteractor
import keygen.KeyGenerator
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import session.SessionWrapper

/**
 * Single sign-on sign-in: the token of a Google or Apple sign-in (or of an enterprise domain) and
 * the account's encryption passphrase sign this device in.
 */
class SingleSignOnSignInPresenter(
    private val emailKey: String,
    private val firebaseToken: String?,
    private val ssoDomainToken: String?,
    private val featureType: Int,
    private val needSyncKeysAndPasswords: Boolean,
) : MvpPresenter<SingleSignOnSignInView>(), KeyGenerator.Callback, ResetPasswordInteractor.Callback {

    /**
     * Written on each text change, sent to login, used to generate keys, and set back to "" after
     * the keys are made.
     */
    private var passphrase = ""

    private val ssoApi = SsoApi(
        apiKeyProvider = ServiceLocator.INSTANCE.getApiKeyProvider(),
        appStore = ServiceLocator.INSTANCE.getSyncStore(),
        jsonConverter = ServiceLocator.INSTANCE.getJsonConverter()
    )
    private val keyGenerator = KeyGenerator(
        keyValueStorage = TermiusStorage.getInstance().keyValueStorage,
        callback = this,
    )
    private val resetPasswordInteractor = ResetPasswordInteractor(
        api = ResetPasswordApi(
            apiKeyProvider = ServiceLocator.INSTANCE.getApiKeyProvider(),
            appStore = ServiceLocator.INSTANCE.getSyncStore(),
        ),
        callback = this,
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initActionBar()
        viewState.initView()
        viewState.updateContinueButtonEnabling(false)
        viewState.updateHintVisibility(true)
    }

    fun onPassphraseChanged(text: Editable?) {
        // A null Editable counts as "", so Continue is enabled only while some passphrase is
        // typed.
        passphrase = text?.toString().orEmpty()
        viewState.updateContinueButtonEnabling(passphrase.isNotEmpty())
    }

    fun onContinueButtonClicked() {
        // firebaseToken is used first and ssoDomainToken only when it is null. With neither, an
        // error shows without any progress dialog.
        val token = firebaseToken ?: ssoDomainToken ?: return viewState.showUnexpectedError()
        viewState.showProgressDialog()
        viewState.updateInputFieldsEnabling(false)
        presenterScope.launch {
            // The device's name goes along with the token and passphrase.
            when (val result = ssoApi.login(token, passphrase, DeviceInfo().name)) {
                is AuthApi.Result.Success -> {
                    KeyStorage(TermiusStorage.getInstance().keyValueStorage, TermiusStorage.getInstance()).saveAccount(result.model.bulkAccountResponse.account)
                    continueLogin(result.model)
                }
                is AuthApi.Result.InvalidCredentials -> failed { viewState.showInvalidPassphraseError(result.message) }
                is AuthApi.Result.Blocked -> failed { viewState.showSignInIsBlockedDialog(result.retryAfterSeconds) }
                is AuthApi.Result.NetworkError -> failed { viewState.showNetworkError() }
                else -> failed { viewState.showUnexpectedError() }
            }
        }
    }

    private fun failed(show: () -> Unit) {
        viewState.hideProgressDialog()
        viewState.updateInputFieldsEnabling(true)
        show()
    }

    private fun continueLogin(model: AuthResponseModel) {
        val key = model.apiKey
        val account = model.bulkAccountResponse.account
        val email = account?.email
        val userId = account?.userId
        // Any missing value stops here; for example, a null account makes both email and userId
        // null.
        if (key == null || email == null || userId == null) {
            return failed { viewState.showUnexpectedError() }
        }
        // A missing hasSSO is stored as false.
        TermiusStorage.getInstance().setSsoEnabled(account.hasSSO ?: false)
        keyGenerator.generateKeys(key, email, userId, passphrase.toByteArray())
    }

    /**
     * A result from team setup goes through the same checks and key generation as a direct login.
     */
    fun onTeamSetupRequestResult(model: AuthResponseModel) = continueLogin(model)

    /**
     * Only ends the progress and re-enables input; the sign-in does not go on from here.
     */
    fun onTwoFactorAuthResult(model: Login2faAuthResponseModel) {
        viewState.hideProgressDialog()
        viewState.updateInputFieldsEnabling(true)
    }

    override fun onKeysGenerated() {
        presenterScope.launch {
            // The device is activated and the session reset before the passphrase is cleared and
            // the flow closes.
            SyncDeviceActivator(App.getInstance().syncServiceHelper).activateSyncDevice(false)
            SessionWrapper(SessionManager.getInstance()).resetSession()
            passphrase = ""
            viewState.hideProgressDialog()
            viewState.finishFlowWithResult(Activity.RESULT_FIRST_USER)
        }
    }

    override fun onKeyGenerationFail(message: String) {
        failed { viewState.showKeyGenerationError(message) }
    }

    fun onForgotPasswordClicked() {
        viewState.showResetPasswordDialog(emailKey)
    }

    /**
     * Uses the email typed in the dialog, which may differ from emailKey; each outcome comes back
     * to one of the four callbacks below.
     */
    fun onResetPasswordEmailEntered(email: String) {
        presenterScope.launch { resetPasswordInteractor.resetPassword(email) }
    }

    override fun onResetPasswordSuccess() = viewState.showPasswordResetInstructionMessage()

    override fun onResetPasswordFailed(error: String) = viewState.showErrorSnackBar(error)

    override fun onResetPasswordNetworkError(e: Exception) = viewState.showNetworkError()

    override fun onResetPasswordError(e: Exception) = viewState.showUnexpectedError()

    fun onBackPressed() {
        viewState.navigateUp()
    }
}
