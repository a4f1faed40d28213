/*
 * Supplies Moxy with a new CreateBiometricSshKeyViewState whenever this presenter's view state is
 * requested, so view commands pass through it.
 */
package com.server.auditor.ssh.client.presenters.biometrickeys

import ja.CreateBiometricSshKeyViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CreateBiometricSshKeyPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return CreateBiometricSshKeyViewState()
    }
}
