/*
 * Presenter for the logout screen that asks whether to keep biometric keys. On first attach it
 * shows loading and starts LogoutHelper.clearBiometricKeys. The logout button passes the user's
 * choice to LogoutInteractor.logout. Both helpers report back to this presenter as their listener,
 * and it turns those calls into close, success or error commands on the view.
 */
package com.server.auditor.ssh.client.presenters.biometrickeys

import com.server.auditor.ssh.client.app.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logout.SyncLogoutHelper
import moxy.MvpPresenter
import moxy.presenterScope
import security.LogoutHelper
import security.LogoutInteractor
import views.KeepBiometricKeysAfterLogoutView

class KeepBiometricKeysAfterLogoutPresenter :
    MvpPresenter<KeepBiometricKeysAfterLogoutView>(),
    LogoutInteractor.Listener,
    LogoutHelper.Listener {

    private val interactor = LogoutInteractor(
        logoutHelper = SyncLogoutHelper(App.getInstance().getSyncServiceHelper()),
        listener = this
    )

    private val logoutHelper = LogoutHelper(
        keyAdapter = App.getInstance().getSshKeyDBAdapter(),
        dispatcherProvider = Dispatchers.IO,
        listener = this
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Loading is shown before the clearing coroutine starts.
        viewState.showLoading()
        presenterScope.launch { logoutHelper.clearBiometricKeys() }
    }

    fun onBackPressed() {
        presenterScope.launch { viewState.closeScreen() }
    }

    fun onLogoutPressed(keepKeys: Boolean) {
        presenterScope.launch { interactor.logout(keepKeys) }
    }

    /**
     * Unlike the button handlers, these callbacks use viewState directly without launching on
     * presenterScope, so they run on whatever thread the helper calls them from.
     */
    override fun onLogoutDone() {
        viewState.closeScreen()
    }

    override fun onSuccess() {
        viewState.showLogoutSuccess()
    }

    override fun onError(msgId: Int) {
        viewState.showError(msgId)
    }

}
