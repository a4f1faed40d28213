package com.server.auditor.ssh.client.presenters

import app.auth.view.RenvaTixViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name
class `HostSelectionPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a new RenvaTixViewState for the presenter's view.
     */
    override fun getViewState(): MvpViewState<out MvpView> =
        RenvaTixViewState()
}
