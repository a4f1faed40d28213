package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.SecretViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider".
open class `InstallAuthyPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Every call builds a new SecretViewState instead of sharing one instance.
        return SecretViewState()
    }
}
