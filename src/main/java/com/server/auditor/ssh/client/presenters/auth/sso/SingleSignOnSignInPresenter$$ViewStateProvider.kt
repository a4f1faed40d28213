package com.server.auditor.ssh.client.presenters.auth.sso

import app.login.SingleSignOnSignInViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name followed by "$$ViewStateProvider".
class `SingleSignOnSignInPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call returns a new view state; nothing is cached here.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return SingleSignOnSignInViewState()
    }

}
