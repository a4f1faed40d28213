package com.server.auditor.ssh.client.presenters.premium.trial

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.ixtelix.view.EndOfTrialOopsScreenViewState

// Moxy finds this provider by the presenter's class name.
class `EndOfTrialOopsScreenPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Returns a new view state on each call, so presenter instances never share queued commands.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return EndOfTrialOopsScreenViewState()
    }
}
