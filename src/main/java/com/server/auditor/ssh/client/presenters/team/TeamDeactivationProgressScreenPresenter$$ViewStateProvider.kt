/*
 * Supplies Moxy with a new TeamDeactivationProgressViewState, which holds the commands sent to the
 * deactivation progress view.
 */
package com.server.auditor.ssh.client.presenters.team

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.TeamDeactivationProgressViewState

class `TeamDeactivationProgressScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TeamDeactivationProgressViewState()
    }
}
