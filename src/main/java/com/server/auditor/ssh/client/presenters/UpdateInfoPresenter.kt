/*
 * Connects an AccessView to an UpdateChecker. Button clicks and checker callbacks are each handled
 * by launching a coroutine in presenterScope, which then calls one view command or one checker
 * method.
 */
package com.server.auditor.ssh.client.presenters

import appupdate.UpdateChecker
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.auth.view.AccessView

class UpdateInfoPresenter : MvpPresenter<AccessView>(), UpdateChecker.Listener {

    /**
     * The checker is given this presenter as its listener, so the play-services callbacks below
     * are delivered here.
     */
    private val updateChecker = UpdateChecker(this)

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.showInitialView()
        }
    }

    fun onInstallUpdateButtonClicked() {
        presenterScope.launch {
            updateChecker.installUpdate()
        }
    }

    fun onLogoutButtonClicked() {
        presenterScope.launch {
            viewState.showLoading()
        }
    }

    override fun onPlayServicesAreAvailable() {
        presenterScope.launch {
            viewState.hideKeyboard()
        }
    }

    /**
     * Shows the save button when the checker reports play services through this callback.
     */
    override fun onPlayServicesAreNotUnavailable() {
        presenterScope.launch {
            viewState.showSaveButton()
        }
    }
}
