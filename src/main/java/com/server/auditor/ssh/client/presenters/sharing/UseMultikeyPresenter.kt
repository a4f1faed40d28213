/*
 * Drives the screen offering Multikey: it initializes the view on first attach and, when share is
 * clicked, asks the view to start sharing, keeping no state of its own.
 */
package com.server.auditor.ssh.client.presenters.sharing

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.SharingView

class UseMultikeyPresenter : MvpPresenter<SharingView>() {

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
