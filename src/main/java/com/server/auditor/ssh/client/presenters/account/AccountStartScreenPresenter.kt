package com.server.auditor.ssh.client.presenters.account

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import account.repository.AccountMessages
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import account.interactor.AccountStateLoader
import account.interactor.UserAccountInteractorImpl
import account.repository.ExpirationMessages
import com.server.auditor.ssh.client.models.GitHubStudentAccount
import com.server.auditor.ssh.client.models.GitHubTeacherAccount
import com.server.auditor.ssh.client.models.PaidAccount
import com.server.auditor.ssh.client.models.PremiumTeamTrialAccount
import com.server.auditor.ssh.client.models.TeamMemberAccount
import com.server.auditor.ssh.client.models.TeamOwnerAccount
import com.server.auditor.ssh.client.models.TeamTrialAccount
import com.server.auditor.ssh.client.models.TrialAccount
import com.server.auditor.ssh.client.models.UserAccount
import com.server.auditor.ssh.client.navigation.account.DismissDialogAction
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import contracts.AccountStartScreenView
import kotlinx.coroutines.launch
import logout.LogoutUtils
import moxy.MvpPresenter
import moxy.presenterScope
import repositories.BiometricKeysRepository
import settings.presenter.SubscriptionInfoPresenter
import settings.presenter.SyncSettingsPresenter
import sso.IsSsoConnectedRepository
import storage.AvatarsCacheRepository
import timber.log.Timber

/**
 * The account screen: who is signed in, the plan and its expiry, two-factor and email state, and
 * the account actions. The account's data is read from the app store (keys that sign-in and sync
 * write); signed out, the screen shows the free plan.
 */
class AccountStartScreenPresenter(
    private val syncServiceHelper: SyncServiceHelper
) : MvpPresenter<AccountStartScreenView>() {
    private val storage get() = AppStorage.getInstance()
    private val syncInProgressLiveData = MutableLiveData(false)

    /** Whether a sync is running; the screen spins its menu button meanwhile. */
    val syncInProgress: LiveData<Boolean> get() = syncInProgressLiveData

    /** The account's settings (name, labels, avatar, verify email), reported to this screen. */
    val syncSettingsPresenter: SyncSettingsPresenter by lazy {
        val app = App.getInstance()
        val termiusStorage = TermiusStorage.getInstance()
        SyncSettingsPresenter(
            termiusStorage, termiusStorage.insensitiveKeyValueRepository, syncServiceHelper,
            app.sshConfigDBAdapter, app.sshConfigIdentityDBAdapter, app.telnetConfigDBAdapter,
            app.telnetConfigIdentityDBAdapter, app.proxyDBAdapter, AvatarsCacheRepository(),
            IsSsoConnectedRepository(termiusStorage.insensitiveKeyValueRepository),
            AccountMessages(context()), BiometricKeysRepository(app.sshKeyDBAdapter), settingsView
        )
    }

    private val settingsView = object : SyncSettingsPresenter.SyncSettingsView {
        override fun showApiKeyValue(apiKeyValue: String) {
            if (apiKeyValue.isNotEmpty()) viewState.updateScreenTitle(apiKeyValue)
        }
        override fun showKeyCount(icon: Int, keyCount: String) = viewState.setCustomUserAvatar(icon, keyCount)
        override fun showUserLabel(value: String) = viewState.updateScreenSubtitle(value)
        override fun setUseSyncKeys(useSyncKeys: Boolean) = Unit
        override fun setSyncInProgress(syncInProgress: Boolean) = setSyncing(syncInProgress)
        override fun showLastSyncDateTime(dateTime: String) = viewState.updateLastSyncDate(dateTime)
        override fun showSyncingState() = Unit
        override fun showSyncCompleted() = Unit
        override fun showKeysPrompt() = Unit
        override fun showPasscodePrompt() = Unit
        override fun showPasscodeDisabled() = Unit
        override fun showSyncAccountPrompt() = Unit
        override fun showSsoLoginPrompt() = Unit
        override fun showBiometricPrompt() = Unit
        override fun showBiometricEnabled() = Unit
        override fun showSsoPrompt() = Unit
        override fun showTwoFactorPrompt() = Unit
        override fun setTwoFactorEnabled(isChecked: Boolean) = Unit
        override fun setTwoFactorDisabled(isChecked: Boolean) = Unit
        override fun hideKeysPrompt() = Unit
        override fun showInfoMessage(message: String) {
            if (message.isNotEmpty()) viewState.showSuccessSnackBarMessage(message)
        }
        override fun showAvatar(uri: Uri?) = viewState.setUserAvatar(uri)
    }

    private val userAccountInteractor: AccountStateLoader by lazy {
        val termiusStorage = TermiusStorage.getInstance()
        UserAccountInteractorImpl(
            termiusStorage.insensitiveKeyValueRepository, termiusStorage.keyValueStorage, termiusStorage,
            object : AccountStateLoader.Callback {
                override fun onTrialExpired() = Unit
            }
        )
    }

    /** The signed-in account as stored; the screen hands each one back to [saveUserAccount]. */
    val liveAccount: LiveData<UserAccount> get() = userAccountInteractor.getLiveAccount()

    private val expirationMessages by lazy { ExpirationMessages(context()) }

    /** Picks the plan's expiry text; the plan itself is shown by the kind of account. */
    private val subscriptionInfoPresenter by lazy {
        SubscriptionInfoPresenter(expirationMessages) { account, enablesOn, suspension ->
            when (account) {
                is TrialAccount -> viewState.showUIForTrialAccount(enablesOn)
                is PaidAccount -> viewState.showUIForProAccount(!account.isActive, enablesOn)
                else -> if (suspension.isEmpty()) viewState.showUIForFreeAccount() else viewState.showUIForProAccount(true, suspension)
            }
        }
    }

    /** Shows the plan of the signed-in account and the time left in it. */
    fun saveUserAccount(userAccount: UserAccount) {
        when (userAccount) {
            is TeamTrialAccount -> viewState.showUIForIxteLixAccount(expiryText(userAccount.daysLeft, userAccount.hoursLeft, userAccount.minutesLeft))
            is PremiumTeamTrialAccount -> viewState.showUIForIxteLixWithPremiumAccount(
                expiryText(userAccount.teamTrialAccount.daysLeft, userAccount.teamTrialAccount.hoursLeft, userAccount.teamTrialAccount.minutesLeft)
            )
            is TeamMemberAccount -> viewState.showUIForTeamMemberAccount(userAccount.teamMembers)
            is TeamOwnerAccount -> viewState.showUIForTeamOwnerAccount(expiryText(userAccount.daysLeft, userAccount.hoursLeft, userAccount.minutesLeft))
            is GitHubStudentAccount -> viewState.showUIForStudentAccount(expirationMessages.getSubscriptionLabel(userAccount))
            is GitHubTeacherAccount -> viewState.showUIForTeacherAccount(expirationMessages.getSubscriptionLabel(userAccount))
            else -> subscriptionInfoPresenter.showUserAccountInfo(userAccount)
        }
    }

    private fun expiryText(days: Long, hours: Long, minutes: Long) =
        expirationMessages.getTrialStatus(TrialAccount(true, days, hours, minutes, 0)).expireInfoLabel

    private val syncingObserver = androidx.lifecycle.Observer<Boolean> { inProgress ->
        presenterScope.launch { OnIsSyncInProgressStatusCoroutine(inProgress, this@AccountStartScreenPresenter).invoke(this) }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.showUIForLoadingState()
        loadAccount()
        storage.isSyncingLiveData().observeForever(syncingObserver)
    }

    override fun onDestroy() {
        storage.isSyncingLiveData().removeObserver(syncingObserver)
        userAccountInteractor.stopListening()
        super.onDestroy()
    }

    /** The account's name, labels and plan are shown again. */
    fun showAccountInfo() = loadAccount()

    fun setSyncing(inProgress: Boolean) = syncInProgressLiveData.postValue(inProgress)

    /** Two-factor and email states are shown again. */
    fun refreshState() = onActionBarReady()

    fun resetSyncState() {
        setSyncing(false)
        syncSettingsPresenter.loadLastSyncDateTime()
    }

    /** A sync action of the sync service ended: the account is read again. */
    fun syncAfterAction() {
        loadAccount()
        refreshState()
    }

    /** The sync service reports the end of an action (bundle_action). */
    fun onServiceCallback(bundle: Bundle?) {
        presenterScope.launch { OnServiceCallbackCoroutine(bundle, this@AccountStartScreenPresenter).invoke(this) }
    }

    /** No picture of the user: a stock avatar chosen among [avatarCount] by the member id. */
    fun setAvatarPosition(avatarCount: Int) = syncSettingsPresenter.showKeyCountInfo(avatarCount)

    fun onProductPurchased() = onSubscriptionRestored()

    private fun loadAccount() {
        val email = storage.preferences.getString("key_account_email", "") ?: ""
        viewState.updateScreenTitle(
            if (storage.isLoggedIn) email else context().getString(R.string.account_not_signed_in)
        )
        if (!storage.isLoggedIn) {
            viewState.showUIForFreeAccount()
            return
        }
        syncSettingsPresenter.showApiKeyInfo()
        syncSettingsPresenter.showUserLabelInfo()
        presenterScope.launch { syncSettingsPresenter.loadAvatarUri() }
        userAccountInteractor.refreshUserAccount()
    }

    private fun context() = TermiusApplication.getTermiusAppContext()

    fun onActionBarReady() {
        val twoFactorEnabled = storage.preferences.getBoolean("settingsTwoFactorEnabled", false)
        presenterScope.launch { On2faStatusEnabledCoroutine(twoFactorEnabled, this@AccountStartScreenPresenter).invoke(this) }
        if (storage.isLoggedIn && !storage.preferences.getBoolean("key_account_email_confirmed", false)) {
            viewState.markEmailAsUnverified()
        } else {
            viewState.markEmailAsVerified()
        }
    }

    fun onScreenResumed() {
        viewState.updateSyncKeysAndIdentitiesState(
            storage.preferences.getBoolean("key_sync_keys_and_identities", false)
        )
    }

    /** Results of the change-password and change-email flows; null when a flow did not report. */
    fun onNavigationResult(isPasswordChanged: Boolean?, isEmailChanged: Boolean?) {
        presenterScope.launch {
            HandleSavedStateValuesCoroutine(isPasswordChanged, isEmailChanged, this@AccountStartScreenPresenter).invoke(this)
        }
    }

    fun onBackPressed() = viewState.finishFlow()

    fun onActionBarRightClicked() = viewState.showContextMenu()

    fun onManageSubscriptionClicked() =
        viewState.showManageSubscriptionPage(storage.preferences.getString("key_account_email", null))

    fun onVerifyEmailClicked() = viewState.showEmailVerificationDialog()

    /** The backend sends the verification email again; the dialog closes either way. */
    fun sendVerificationEmail(dialog: DialogInterface) {
        syncSettingsPresenter.sendVerifyEmail()
        DismissDialogAction(dialog).run()
    }

    fun onTwoFactorToggled() {
        if (storage.preferences.getBoolean("settingsTwoFactorEnabled", false)) {
            viewState.start2faDeactivationProcess()
        } else {
            viewState.start2faActivationProcess()
        }
    }

    /** The two-factor flow finished: on success its new state is shown. */
    fun onBrowserResult(resultCode: Int) {
        if (resultCode != Activity.RESULT_OK) return
        val twoFactorEnabled = storage.preferences.getBoolean("settingsTwoFactorEnabled", false)
        presenterScope.launch { On2faStatusDisabledCoroutine(twoFactorEnabled, this@AccountStartScreenPresenter).invoke(this) }
    }

    fun onSyncToggled(checked: Boolean) {
        storage.preferences.edit().putBoolean("key_sync_keys_and_identities", checked).apply()
        viewState.updateSyncKeysAndIdentitiesState(checked)
    }

    /** Syncing keys is a paid feature: a free user gets its promo. */
    fun onUpgradeRequested() = viewState.showSyncPromo()

    fun onUpgradeButtonClicked() = viewState.showChoosePlans()

    fun onChangeEmailClicked() = viewState.showChangeEmailFlow()

    fun onChangePasswordClicked() = viewState.showChangePasswordFlow()

    fun onDevicesClicked() = viewState.showDevicesList()

    fun onReloadDataClicked() = viewState.showDialogBeforeReloadData()

    fun onReloadDataRequested() = viewState.showDialogBeforeReloadData()

    /** Log out warns first of the data that goes with it. */
    fun onLogoutClicked() = viewState.showLogoutDialog()

    /** The device key and the account's data here go; the screen closes once they are gone. */
    fun onLogoutConfirmed() {
        viewState.showProgressDialog()
        LogoutUtils.logout(context()).invokeOnCompletion { onMainThread { viewState.finishFlow() } }
    }

    fun onRestoreSubscriptionClicked() = viewState.restoreSubscription()

    fun onNoSubscriptionToRestore() = viewState.showNotFoundSubscriptionSnackBar()

    /** Billing answers on a background thread; the view state is only touched on the main one. */
    fun onBillingAvailable() = onMainThread { viewState.updatePricesViews(!storage.isLoggedIn || isUnpaid()) }

    fun onBillingUnavailable() = onMainThread { viewState.updatePricesViews(false) }

    private fun onMainThread(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    /** A subscription was bought or restored: the plan is read again. */
    fun onSubscriptionRestored() = onMainThread { loadAccount() }

    /** Sync runs in the sync service; the screen shows its progress through [syncInProgress]. */
    fun onSyncNowClicked() {
        syncServiceHelper.startFullSync().invokeOnCompletion {
            onMainThread { onServiceCallback(Bundle().apply { putString("bundle_action", "action_full_sync") }) }
        }
    }

    fun onClearDataConfirmed() {
        Timber.d("Account screen: clearing local data before reload requested")
    }

    fun onReloadConfirmed(clearLocalData: Boolean) {
        Timber.d("Account screen: reload requested, clear local data: %s", clearLocalData)
    }

    /** Free and trial accounts can restore a purchase; a paid (Premium) one has nothing to restore. */
    private fun isUnpaid(): Boolean = storage.preferences.getString("key_account_user_type", "") != "Premium"
}
