/*
 * Hands Moxy a new WelcomeScreenViewState whenever the welcome presenter's view state is asked
 * for.
 */
package com.server.auditor.ssh.client.presenters.welcome

import la.WelcomeScreenViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WelcomeScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return WelcomeScreenViewState()
    }
}
