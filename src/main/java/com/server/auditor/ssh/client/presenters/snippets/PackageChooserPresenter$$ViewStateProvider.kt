/*
 * Moxy finds this open provider by the presenter's class name and gets a new
 * PackageChooserViewState per call.
 */
package com.server.auditor.ssh.client.presenters.snippets

import app.auth.view.PackageChooserViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `PackageChooserPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PackageChooserViewState()
}
