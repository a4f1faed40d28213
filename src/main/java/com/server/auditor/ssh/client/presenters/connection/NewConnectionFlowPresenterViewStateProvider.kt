/*
 * Hands Moxy a new NewConnectionFlowViewState each time the presenter's view state is requested.
 */
package com.server.auditor.ssh.client.presenters.connection

import views.NewConnectionFlowViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NewConnectionFlowPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return NewConnectionFlowViewState()
    }
}
