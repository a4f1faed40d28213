/*
 * Supplies Moxy with a new TeamSuccessfullyDeactivatedViewState, which holds the commands sent to
 * the successfully deactivated screen's view.
 */
package com.server.auditor.ssh.client.presenters.team

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.TeamSuccessfullyDeactivatedViewState

class `TeamSuccessfullyDeactivatedScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TeamSuccessfullyDeactivatedViewState()
    }
}
