package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.auth.view.SignInViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
open class `MasterPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Every call builds a new SignInViewState instead of sharing one instance.
        return SignInViewState()
    }
}
