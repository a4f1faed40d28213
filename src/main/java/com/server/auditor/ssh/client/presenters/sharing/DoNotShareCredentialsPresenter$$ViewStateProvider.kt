package com.server.auditor.ssh.client.presenters.sharing

import contracts.DoNotShareCredentialsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `DoNotShareCredentialsPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a fresh view state each time. Moxy uses it to keep and replay view commands for this
     * presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return DoNotShareCredentialsViewState()
    }
}
