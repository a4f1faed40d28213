/*
 * Supplies Moxy with a new TeamSetupRequestViewState whenever it asks for the view state of
 * TeamSetupRequestPresenter.
 */
package com.server.auditor.ssh.client.presenters.auth

import app.login.TeamSetupRequestViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TeamSetupRequestPresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return TeamSetupRequestViewState()
    }
}
