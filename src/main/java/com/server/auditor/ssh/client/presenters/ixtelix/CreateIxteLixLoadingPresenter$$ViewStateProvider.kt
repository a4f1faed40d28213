package com.server.auditor.ssh.client.presenters.ixtelix

import ga.CreateIxteLixLoadingViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives this presenter a new CreateIxteLixLoadingViewState on each call.
 */
open class `CreateIxteLixLoadingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return CreateIxteLixLoadingViewState()
    }
}
