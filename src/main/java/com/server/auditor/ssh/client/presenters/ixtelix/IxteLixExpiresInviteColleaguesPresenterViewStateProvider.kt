/*
 * Creates a new IxteLixExpiresInviteColleaguesViewState on each call. The backtick name follows
 * Moxy's Presenter$$ViewStateProvider naming for view state providers.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import ga.IxteLixExpiresInviteColleaguesViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `IxteLixExpiresInviteColleaguesPresenter$$ViewStateProvider`
    : ViewStateProvider() {
    // The instance returned here becomes viewState for IxteLixExpiresInviteColleaguesPresenter.
    override fun getViewState(): MvpViewState<out MvpView> =
        IxteLixExpiresInviteColleaguesViewState()
}
