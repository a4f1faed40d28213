package com.server.auditor.ssh.client.presenters.account

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import accountview.AccountStartScreenViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `AccountStartScreenPresenter$$ViewStateProvider`: ViewStateProvider() {
    /**
     * Builds a new AccountStartScreenViewState on every call, so no instance is shared.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return AccountStartScreenViewState()
    }
}
