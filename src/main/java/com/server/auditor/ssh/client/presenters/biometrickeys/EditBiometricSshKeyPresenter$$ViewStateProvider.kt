package com.server.auditor.ssh.client.presenters.biometrickeys

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.EditBiometricSshKeyViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider"
class `EditBiometricSshKeyPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new instance on every call, so presenters never share one view state.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return EditBiometricSshKeyViewState()
    }
}
