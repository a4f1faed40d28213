/*
 * Drives a SelectionView: first attach initializes the view and starts owner sync on the shared
 * AnalyticsTracker instance, and each button handler posts one view-state command from
 * presenterScope.
 */
package com.server.auditor.ssh.client.presenters.team

import app.auth.view.SelectionView
import com.server.auditor.ssh.client.app.AppStorage
import analytics.AnalyticsTracker
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ExpiredTeamOwnerPresenter : MvpPresenter<SelectionView>() {

    private val syncManager = AnalyticsTracker.getInstance()
    /**
     * Read once at construction; null when no API key is stored, and passed unchanged to
     * showItems.
     */
    private val username = AppStorage.getInstance().apiKey?.username

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.initView()

        syncManager.startOwnerSync()
    }

    fun onCancel() {
    }

    fun onLogoutButtonClicked() {
        presenterScope.launch {
            viewState.showLoading()
        }
    }

    fun onRenewButtonClicked() {
        presenterScope.launch {
            // Sync is stopped first, so it is already off when showItems runs.
            syncManager.stopSync()
            viewState.showItems(username)
        }
    }

    fun onFailedToOpenWebBrowser(url: String) {
        presenterScope.launch {
            viewState.showSelectedItem(url)
        }
    }

    fun onSubscriptionActive() {
        presenterScope.launch {
            viewState.closeFlow()
        }
    }

    fun onDismiss() {
    }
}
