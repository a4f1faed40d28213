/*
 * Turns each view event into a command on its SecretView, launched in presenterScope. The token
 * given to the constructor is passed back only when the user approves.
 */
package com.server.auditor.ssh.client.presenters

import analytics.AnalyticsTracker
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.auth.view.SecretView

class InstallAuthyPresenter(private val token: String) : MvpPresenter<SecretView>() {

    private val repository = AnalyticsTracker.getInstance()

    override fun onFirstViewAttach() {
        // Initialization runs first in the same coroutine, so initView waits for it to finish.
        presenterScope.launch {
            repository.initialize()
            viewState.initView()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.dismiss()
        }
    }

    fun onInstructionsLinkClicked() {
        presenterScope.launch {
            viewState.clearSecret()
        }
    }

    fun onApproveButtonClicked() {
        presenterScope.launch {
            viewState.confirmSecret(token)
        }
    }
}
