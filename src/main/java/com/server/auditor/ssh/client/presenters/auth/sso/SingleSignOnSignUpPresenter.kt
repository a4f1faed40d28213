/*
 * Makes a single sign-on account for an email that has none, with a passphrase typed here, then
 * signs this device in to it. Each passphrase change cancels the last measuring coroutine and
 * starts a new one. The strength callbacks enable Continue directly, with no score flag kept. The
 * sign-up call sends the token and passphrase, marks SSO as enabled, saves the account and starts
 * KeyGenerator. onKeysGenerated activates sync, clears the passphrase and finishes the flow;
 * failures go through failed.
 */
package com.server.auditor.ssh.client.presenters.auth.sso

import account.interactor.PasswordStrengthInteractor
import android.app.Activity
import android.text.Editable
import api.AuthApi
import api.SsoApi
import app.login.SingleSignOnSignUpView
import app.sync.service.SyncDeviceActivator
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.R
import crypto.DeviceInfo
import crypto.KeyStorage
import keygen.KeyGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import sso.IsSsoConnectedRepository

/**
 * Single sign-on sign-up: a Google or Apple token of an email without an account, and the new
 * account's encryption passphrase. The passphrase must score 3 of 4 and pass the breach check
 * before the account is made; then this device is signed in to it.
 */
class SingleSignOnSignUpPresenter(
    private val email: String,
    private val firebaseToken: String,
    private val authType: Int,
    private val keksShareVisibility: Int,
    private val needSyncKeysAndPasswords: Boolean,
) : MvpPresenter<SingleSignOnSignUpView>(), PasswordStrengthInteractor.PasswordStrengthCallback, KeyGenerator.Callback {

    /**
     * Written only through setPassphraseText; used for sign-up and key generation, and set back to
     * "" after the keys are made.
     */
    private var passphrase = ""
    /**
     * Holds the newest measuring coroutine, so a later change can cancel it and the breach check
     * can wait for it.
     */
    private var strengthJob: Job? = null

    private val passwordStrengthInteractor = PasswordStrengthInteractor(
        this,
        Dispatchers.IO,
        IsSsoConnectedRepository(AppStorage.getInstance().insensitiveKeyValueRepository)
    )
    private val ssoApi = SsoApi(
        apiKeyProvider = ServiceLocator.INSTANCE.getApiKeyProvider(),
        appStore = ServiceLocator.INSTANCE.getSyncStore(),
        jsonConverter = ServiceLocator.INSTANCE.getJsonConverter()
    )
    private val keyGenerator = KeyGenerator(TermiusStorage.getInstance().keyValueStorage, this)

    internal fun getPasswordStrengthInteractor() = passwordStrengthInteractor
    internal fun getEmail() = email

    /** A fresh copy: the measuring code wipes what it is given. */
    internal fun getPassphraseBytes() = passphrase.toByteArray()
    internal fun setPassphraseText(text: String) { passphrase = text }
    /**
     * Declared inside the presenter, so it can only be called from code with this presenter in
     * scope.
     */
    internal fun Editable.toText() = toString()
    /**
     * Returns the text unchanged.
     */
    internal fun getWarningMessage(text: String) = text

    /** A changed passphrase is measured anew; until then it may not be used. */
    internal fun clearPassphraseState() {
        // Disables Continue until the new passphrase is measured.
        viewState.updateContinueButtonEnabling(false)
        viewState.showPassphraseError("")
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initActionBar()
        viewState.initView()
        viewState.updateContinueButtonEnabling(false)
    }

    fun onPassphraseChanged(text: Editable?) {
        // Cancels the previous measurement first, so at most one runs per presenter.
        strengthJob?.cancel()
        strengthJob = presenterScope.launch { passphraseEnteredCoroutine(text) }
    }

    fun onHibpButtonClicked() {
        presenterScope.launch {
            // Waits for the running measurement, then checks a fresh copy of the passphrase.
            strengthJob?.join()
            passwordStrengthInteractor.checkHaveIBeenPwned(getPassphraseBytes())
        }
    }

    /**
     * Opens the explanation link of the breach check.
     */
    fun onSkipClicked() = viewState.openHowDoWeKnowLink()

    /** Back, from the toolbar or the system. */
    fun onContinueClicked() = viewState.navigateUp()

    /** Makes the account with the token and the passphrase, then signs this device in to it. */
    fun onShowPassphraseClicked() {
        // The progress dialog and disabled fields last until failed or onKeysGenerated ends them.
        viewState.showProgressDialog()
        viewState.updateInputFieldsEnabling(false)
        presenterScope.launch {
            // The Firebase token, the passphrase and the device name go to SsoApi.signUp.
            when (val result = ssoApi.signUp(firebaseToken, passphrase, DeviceInfo().name)) {
                is AuthApi.Result.Success -> {
                    val key = result.model.apiKey
                    val userId = result.model.bulkAccountResponse.account?.userId
                    // Without an API key it stops. A null userId is still passed on to key
                    // generation.
                    if (key == null) return@launch failed { viewState.showUnexpectedError() }
                    // The SSO flag is stored as true before the account is saved, unlike sign-in,
                    // which reads it from the account.
                    TermiusStorage.getInstance().setSsoEnabled(true)
                    KeyStorage(TermiusStorage.getInstance().keyValueStorage, TermiusStorage.getInstance()).saveAccount(result.model.bulkAccountResponse.account)
                    keyGenerator.generateKeys(key, email, userId, passphrase.toByteArray())
                }
                is AuthApi.Result.InvalidCredentials -> failed { viewState.showInvalidPassphraseError(result.message) }
                is AuthApi.Result.Blocked -> failed { viewState.showAuthBlockedDialog(null) }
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

    override fun onKeysGenerated() {
        presenterScope.launch {
            // Sync is activated before the passphrase is cleared and the flow closes with
            // RESULT_FIRST_USER.
            SyncDeviceActivator(App.getInstance().syncServiceHelper).activateSyncDevice(false)
            passphrase = ""
            viewState.hideProgressDialog()
            viewState.finishFlowWithResult(Activity.RESULT_FIRST_USER)
        }
    }

    /**
     * Ends the progress and shows the key generator's message.
     */
    override fun onKeyGenerationFail(message: String) = failed { viewState.showErrorSnackBar(message) }

    /**
     * Each callback maps straight to one view call; a weak or a required score only switches the
     * Continue button.
     */
    override fun onScoreUpdated(strength: Strength) = viewState.updatePasswordStrengthScore(strength)
    override fun onHibpCheckProcessing() = viewState.updateHibpCheckingProgressVisibility(true)
    override fun onHibpCheckingIsAvailable() = viewState.showHibpCheckingSuggestion()
    override fun onHibpCheckingIsNotAvailable() = viewState.updateHibpButtonVisibility(false)
    override fun onHibpCheckInfoIsNotAvailable() = viewState.updateHowDoWeKnowVisibility(false)
    override fun onHibpCheckInfoReady() = viewState.updateHowDoWeKnowVisibility(true)
    override fun onHibpCheckFinished() = viewState.updateHibpCheckingProgressVisibility(false)
    override fun onWarningUpdated(warning: String) = warningUpdatedCoroutine(warning)
    override fun onSuggestionsUpdated(suggestions: List<String>) = suggestionsUpdatedCoroutine(suggestions)
    override fun onWeakScore() = viewState.updateContinueButtonEnabling(false)
    override fun onMatchRequiredScore() = viewState.updateContinueButtonEnabling(true)
    /**
     * A failed breach check shows up as a passphrase error with a fixed string resource.
     */
    override fun onUnableToCheckPasswordBreaches() = viewState.showPassphraseError(
        TermiusApplication.getTermiusAppContext().getString(R.string.hibp_checking_something_went_wrong)
    )
}
