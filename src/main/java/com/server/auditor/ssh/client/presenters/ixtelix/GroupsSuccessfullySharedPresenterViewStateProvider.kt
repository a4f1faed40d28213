/*
 * Gives Moxy the view state for GroupsSuccessfullySharedPresenter, a new HostBucketItem instance
 * on each call.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import ka.HostBucketItem
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GroupsSuccessfullySharedPresenter$$ViewStateProvider`
    : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
        HostBucketItem()
}
