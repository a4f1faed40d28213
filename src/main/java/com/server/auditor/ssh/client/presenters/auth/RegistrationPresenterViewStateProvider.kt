package com.server.auditor.ssh.client.presenters.auth

import app.login.RegistrationViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
class `RegistrationPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Returns a new RegistrationViewState on every call; no instance is shared here.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return RegistrationViewState()
    }

}
