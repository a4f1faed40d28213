package com.server.auditor.ssh.client.presenters.sftp

import app.auth.view.BucketEditViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Hands Moxy a new BucketEditViewState each time a view state is requested.
 */
open class `AwsCredentialsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return BucketEditViewState()
    }
}
