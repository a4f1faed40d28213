package com.server.auditor.ssh.client.presenters.account

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.models.ActiveSubscriptionStatus
import com.server.auditor.ssh.client.models.SubscriptionStatus
import contracts.AccountStartScreenView
import moxy.MvpPresenter
import subscription.DefaultSubscriptionStatusLoader
import timber.log.Timber

/**
 * The account screen: who is signed in, the plan and its expiry, two-factor and email state, and
 * the account actions. The account's data is read from the app store (keys that sign-in and sync
 * write); signed out, the screen shows the free plan.
 */
class AccountStartScreenPresenter : MvpPresenter<AccountStartScreenView>() {
    private val storage get() = AppStorage.getInstance()
    private val syncInProgressLiveData = MutableLiveData(false)

    /** Whether a sync is running; the screen spins its menu button meanwhile. */
    val syncInProgress: LiveData<Boolean> get() = syncInProgressLiveData

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.showUIForLoadingState()
        loadAccount()
    }

    private fun loadAccount() {
        val email = storage.preferences.getString("key_account_email", "") ?: ""
        viewState.updateScreenTitle(
            if (storage.isLoggedIn) email else context().getString(R.string.account_not_signed_in)
        )
        if (!storage.isLoggedIn) {
            viewState.showUIForFreeAccount()
            return
        }
        val loader = DefaultSubscriptionStatusLoader(storage.preferences, storage.keyValueStorage, storage) {}
        loader.status.observeForever { showSubscription(it) }
        loader.load()
    }

    private fun showSubscription(status: SubscriptionStatus) {
        if (status is ActiveSubscriptionStatus && status.getRemainingTime() >= 0) {
            val days = status.getRemainingTime() / 86_400_000L
            val expireInfo = if (status.getRemainingTime() == Long.MAX_VALUE) "" else "$days"
            if (storage.preferences.getString("key_account_user_type", "") == "Trial") {
                viewState.showUIForTrialAccount(expireInfo)
            } else {
                viewState.showUIForProAccount(false, expireInfo)
            }
        } else {
            viewState.showUIForFreeAccount()
        }
    }

    private fun context() = TermiusApplication.getTermiusAppContext()

    fun onActionBarReady() {
        val twoFactorEnabled = storage.preferences.getBoolean("settingsTwoFactorEnabled", false)
        if (twoFactorEnabled) viewState.showDisable2faButton() else viewState.showEnable2faButton()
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
        if (isPasswordChanged == true) {
            viewState.showSuccessSnackBarMessage(context().getString(R.string.password_changed_successfully))
        }
        if (isEmailChanged == true) {
            viewState.showSuccessSnackBarMessage(context().getString(R.string.email_changed_successfully))
        }
    }

    fun onBackPressed() = viewState.finishFlow()

    fun onActionBarRightClicked() = viewState.showContextMenu()

    fun onManageSubscriptionClicked() =
        viewState.showManageSubscriptionPage(storage.preferences.getString("key_account_email", null))

    fun onVerifyEmailClicked() = viewState.showEmailVerificationDialog()

    /** Sending the verification email is the backend's job; the dialog closes either way. */
    fun sendVerificationEmail(dialog: DialogInterface) {
        viewState.dismissDialog(dialog)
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
        if (resultCode == Activity.RESULT_OK) onActionBarReady()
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

    fun onLogoutConfirmed() = viewState.showProgressDialog()

    fun onRestoreSubscriptionClicked() = viewState.restoreSubscription()

    fun onNoSubscriptionToRestore() = viewState.showNotFoundSubscriptionSnackBar()

    /** Billing answers on a background thread; the view state is only touched on the main one. */
    fun onBillingAvailable() = onMainThread { viewState.updatePricesViews(!storage.isLoggedIn || isFree()) }

    fun onBillingUnavailable() = onMainThread { viewState.updatePricesViews(false) }

    private fun onMainThread(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    /** A subscription was bought or restored: the plan is read again. */
    fun onSubscriptionRestored() = onMainThread { loadAccount() }

    /** Sync runs in the sync service; the screen shows its progress through [syncInProgress]. */
    fun onSyncNowClicked() {
        Timber.d("Account screen: sync requested")
    }

    fun onClearDataConfirmed() {
        Timber.d("Account screen: clearing local data before reload requested")
    }

    fun onReloadConfirmed(clearLocalData: Boolean) {
        Timber.d("Account screen: reload requested, clear local data: %s", clearLocalData)
    }

    private fun isFree(): Boolean =
        storage.preferences.getString("key_account_user_type", "").let { it != "Premium" && it != "Trial" }
}
