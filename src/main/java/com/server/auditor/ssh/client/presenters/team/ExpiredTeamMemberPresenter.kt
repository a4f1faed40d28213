/*
 * Drives a RegionView screen by turning its callbacks into view-state commands. On first attach it
 * passes the team name to addRegion and starts sync on the shared AnalyticsTracker instance. Later
 * handlers launch in presenterScope, so no command runs after the presenter is destroyed.
 */
package com.server.auditor.ssh.client.presenters.team

import app.auth.view.RegionView
import com.server.auditor.ssh.client.app.AppStorage
import analytics.AnalyticsTracker
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ExpiredTeamMemberPresenter : MvpPresenter<RegionView>() {

    private val syncManager = AnalyticsTracker.getInstance()
    private val sessionManager = AppStorage.getInstance()

    /**
     * Decoded as UTF-8 once, at construction; missing bytes yield an empty string, never null.
     */
    private val teamName: String = (sessionManager.teamNameBytes ?: ByteArray(0)).toString(Charsets.UTF_8)

    private val ownerEmail = (sessionManager.ownerEmailBytes ?: ByteArray(0)).toString(Charsets.UTF_8)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.addRegion(teamName)

        syncManager.startSync()
    }

    fun onLogoutButtonClicked() {
        presenterScope.launch {
            viewState.showRegionError()
        }
    }

    fun onRetry() {
    }

    fun onFailedToOpenEmailClient() {
        presenterScope.launch {
            viewState.clearRegion()
        }
    }

    fun onDismiss() {
    }

    fun onNotifyTeamOwnerButtonClicked() {
        presenterScope.launch {
            viewState.showRegionList(ownerEmail)
        }
    }

    fun onSubscriptionActive() {
        presenterScope.launch {
            viewState.hideRegionList()
        }
    }
}
