/*
 * Gives Moxy a new FreeSuccessViewState whenever getViewState is called, tying
 * FreeSuccessPresenter to that view state.
 */
package com.server.auditor.ssh.client.presenters.welcome

import login.FreeSuccessViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `FreeSuccessPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return FreeSuccessViewState()
    }
}
