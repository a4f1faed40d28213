package com.server.auditor.ssh.client.presenters.trials

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import trialscreen.IxteLixViewState

/**
 * Gives Moxy the IxteLixViewState that backs this presenter's viewState.
 */
open class `EndOfTrialScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return IxteLixViewState()
    }
}
