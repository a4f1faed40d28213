package com.server.auditor.ssh.client.presenters.totp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.auth.view.ChooseTwoFactorProviderViewState

// Moxy finds this class by the presenter's name plus "$$ViewStateProvider".
class `ChooseTwoFactorProviderPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a fresh ChooseTwoFactorProviderViewState instance; none is cached in this
     * class.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return ChooseTwoFactorProviderViewState()
    }
}
