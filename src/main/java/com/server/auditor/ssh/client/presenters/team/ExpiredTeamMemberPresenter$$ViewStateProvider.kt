/*
 * Gives Moxy the view-state object to use: each getViewState call builds a fresh RegionViewState,
 * shared with no other presenter.
 */
package com.server.auditor.ssh.client.presenters.team

import views.RegionViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ExpiredTeamMemberPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return RegionViewState()
    }
}
