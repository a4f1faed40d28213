/*
 * Supplies the Moxy view state for the trial extension presenter, sending its view commands
 * through a DeactivationFlowViewState instance.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.auth.view.DeactivationFlowViewState

open class `ProTrialExtensionPromotionPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return DeactivationFlowViewState()
    }
}
