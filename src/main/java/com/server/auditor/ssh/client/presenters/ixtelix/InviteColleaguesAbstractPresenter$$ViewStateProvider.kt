package com.server.auditor.ssh.client.presenters.ixtelix

import ia.InviteColleaguesViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name
class `InviteColleaguesAbstractPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = InviteColleaguesViewState()
}
