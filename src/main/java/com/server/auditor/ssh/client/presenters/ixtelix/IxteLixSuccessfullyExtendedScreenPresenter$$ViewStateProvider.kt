/*
 * Supplies Moxy with the view state for this presenter, building a new
 * TeamTrialSuccessfullyExtendedViewState on every request.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import views.TeamTrialSuccessfullyExtendedViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `IxteLixSuccessfullyExtendedScreenPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return TeamTrialSuccessfullyExtendedViewState()
    }

}
