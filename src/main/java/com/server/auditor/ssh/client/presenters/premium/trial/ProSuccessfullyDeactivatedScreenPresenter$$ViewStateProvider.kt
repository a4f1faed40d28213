/*
 * Supplies the Moxy view state for the deactivation-success presenter, routing its view commands
 * through an InitCloseViewState instance.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.auth.view.InitCloseViewState

open class `ProSuccessfullyDeactivatedScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return InitCloseViewState()
    }
}
