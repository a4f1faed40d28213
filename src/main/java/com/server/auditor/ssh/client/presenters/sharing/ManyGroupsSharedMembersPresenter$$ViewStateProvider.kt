/*
 * Moxy finds this provider by the presenter's class name and takes from it a new
 * ManyGroupsSharedMembersViewState each call.
 */
package com.server.auditor.ssh.client.presenters.sharing

import ka.ManyGroupsSharedMembersViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ManyGroupsSharedMembersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ManyGroupsSharedMembersViewState()
}
