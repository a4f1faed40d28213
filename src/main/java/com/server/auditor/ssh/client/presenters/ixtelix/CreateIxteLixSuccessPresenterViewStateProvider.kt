package com.server.auditor.ssh.client.presenters.ixtelix

import ga.CreateIxteLixSuccessViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives this presenter a new CreateIxteLixSuccessViewState on each call.
 */
open class `CreateIxteLixSuccessPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return CreateIxteLixSuccessViewState()
    }
}
