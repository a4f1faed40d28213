/*
 * Moxy finds this open provider by the presenter's class name and gets a new UnavailableViewState
 * per call.
 */
package com.server.auditor.ssh.client.presenters.sharing

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.UnavailableViewState

open class `MultikeyUnavailablePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = UnavailableViewState()
}
