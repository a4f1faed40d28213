package com.server.auditor.ssh.client.presenters

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import pd.PlanOverviewViewState

/** Gives Moxy the view state that records and replays PlanOverviewView commands. */
open class `PurchaseProPlanOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PlanOverviewViewState()
    }
}
