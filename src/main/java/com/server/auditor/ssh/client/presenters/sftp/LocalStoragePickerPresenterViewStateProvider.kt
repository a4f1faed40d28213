/*
 * Supplies the local storage picker presenter's view state; each getViewState call builds a new
 * LocalStoragePickerViewState.
 */
package com.server.auditor.ssh.client.presenters.sftp

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import storageviews.LocalStoragePickerViewState

open class `LocalStoragePickerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return LocalStoragePickerViewState()
    }
}
