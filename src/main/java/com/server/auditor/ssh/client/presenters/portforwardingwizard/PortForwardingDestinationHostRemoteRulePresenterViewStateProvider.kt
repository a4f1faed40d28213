package com.server.auditor.ssh.client.presenters.portforwardingwizard

import views.App
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name followed by "$$ViewStateProvider"
class `PortForwardingDestinationHostRemoteRulePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * The returned object becomes the viewState that this presenter's commands go through.
     */
    override fun getViewState(): MvpViewState<out MvpView> = App()
}
