/*
 * Gives Moxy the TeamTrialRequestExtensionViewState that keeps and replays view commands for this
 * presenter.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import contracts.TeamTrialRequestExtensionViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `IxteLixRequestExtensionPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> =
        TeamTrialRequestExtensionViewState()
}
