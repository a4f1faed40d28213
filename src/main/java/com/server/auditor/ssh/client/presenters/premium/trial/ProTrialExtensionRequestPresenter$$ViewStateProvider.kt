package com.server.auditor.ssh.client.presenters.premium.trial

import app.auth.view.ExtensionViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy looks this provider up by its "$$ViewStateProvider" class name
open class `ProTrialExtensionRequestPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ExtensionViewState()
}
