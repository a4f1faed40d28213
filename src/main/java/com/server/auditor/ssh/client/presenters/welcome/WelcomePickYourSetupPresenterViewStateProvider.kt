/*
 * Supplies Moxy with a new WelcomePickYourSetupViewState for WelcomePickYourSetupPresenter each
 * time getViewState is called.
 */
package com.server.auditor.ssh.client.presenters.welcome

import login.WelcomePickYourSetupViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WelcomePickYourSetupPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return WelcomePickYourSetupViewState()
    }
}
