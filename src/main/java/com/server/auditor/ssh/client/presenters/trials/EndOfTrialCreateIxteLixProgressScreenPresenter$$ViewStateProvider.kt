/*
 * Supplies Moxy with the view state of the end-of-trial team creation progress presenter, a new
 * instance on each request.
 */
package com.server.auditor.ssh.client.presenters.trials

import contracts.EndOfTrialCreateTeamTrialProgressScreenViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/** Gives Moxy a new EndOfTrialCreateTeamTrialProgressScreenViewState for this presenter's view. */
class `EndOfTrialCreateIxteLixProgressScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return EndOfTrialCreateTeamTrialProgressScreenViewState()
    }
}
