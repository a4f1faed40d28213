package com.server.auditor.ssh.client.presenters.ixtelix

import ga.CreateIxteLixNewGroupViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives this presenter a new CreateIxteLixNewGroupViewState on each call.
 */
open class `CreateIxteLixNewGroupPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return CreateIxteLixNewGroupViewState()
    }
}
