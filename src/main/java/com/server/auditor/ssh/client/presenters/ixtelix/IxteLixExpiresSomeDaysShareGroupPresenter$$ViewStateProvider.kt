/*
 * Moxy finds this provider by the presenter's class name and takes a new view state from each
 * call.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import ga.IxteLixExpiresShareGroupViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `IxteLixExpiresSomeDaysShareGroupPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = IxteLixExpiresShareGroupViewState()
}
