package com.server.auditor.ssh.client.presenters

import app.auth.view.HostListViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/** Hands Moxy a new HostListViewState each time a view state is requested. */
open class `SftpConnectionSelectionPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = HostListViewState()
}
