/*
 * Supplies the bucket list presenter's view state; each getViewState call builds a new
 * BucketListViewState.
 */
package com.server.auditor.ssh.client.presenters.sftp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.auth.view.BucketListViewState

open class `AwsBucketsListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return BucketListViewState()
    }
}
