/*
 * Returns a new ConfettiViewState for ProTrialAccountSuccessfullyRegisteredPresenter whenever Moxy
 * asks for the view state it should hold.
 */
package com.server.auditor.ssh.client.presenters.welcome

import app.login.ConfettiViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProTrialAccountSuccessfullyRegisteredPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ConfettiViewState()
    }
}
