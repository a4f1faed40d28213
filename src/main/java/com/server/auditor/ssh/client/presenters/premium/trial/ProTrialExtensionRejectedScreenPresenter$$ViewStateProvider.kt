package com.server.auditor.ssh.client.presenters.premium.trial

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.auth.view.SupportFlowViewState

// Moxy looks this provider up by its "$$ViewStateProvider" class name
open class `ProTrialExtensionRejectedScreenPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call builds a new view state, so presenter instances never share one.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return SupportFlowViewState()
    }
}
