package com.server.auditor.ssh.client.presenters.ixtelix

import ga.CreateIxteLixOfflineViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives this presenter a new CreateIxteLixOfflineViewState on each call.
 */
open class `CreateIxteLixOfflinePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return CreateIxteLixOfflineViewState()
    }
}
