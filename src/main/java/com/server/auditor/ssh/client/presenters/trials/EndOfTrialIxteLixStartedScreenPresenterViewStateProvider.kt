package com.server.auditor.ssh.client.presenters.trials

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.ixtelix.view.IxteLixFlowViewState

class `EndOfTrialIxteLixStartedScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Commands sent through viewState reach IxteLixFlowView via this new IxteLixFlowViewState.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return IxteLixFlowViewState()
    }
}
