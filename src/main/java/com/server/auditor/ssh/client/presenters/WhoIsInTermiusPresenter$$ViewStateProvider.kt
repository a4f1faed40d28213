package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.WhoIsInTermiusViewState

// Moxy finds this provider by the presenter's class name
class `WhoIsInTermiusPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = WhoIsInTermiusViewState()
}
