/*
 * Gives Moxy the view-state object to use: each getViewState call builds a fresh
 * SelectionViewState, shared with no other presenter.
 */
package com.server.auditor.ssh.client.presenters.team

import views.SelectionViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ExpiredTeamOwnerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return SelectionViewState()
    }
}
