/*
 * Presenter that, each time inside a coroutine, initializes the view on first attach and starts
 * the sharing process when the share button is clicked.
 */
package com.server.auditor.ssh.client.presenters.sharing

import contracts.DoNotShareCredentialsView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class DoNotShareCredentialsPresenter : MvpPresenter<DoNotShareCredentialsView>() {

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView()
        }
    }

    fun onShareButtonClicked() {
        presenterScope.launch {
            viewState.startSharingProcess()
        }
    }
}
