/*
 * Drives the screen shown after a team trial is extended. On first attach it passes the end date
 * and day count to the view, plays confetti and logs the extension. The continue button then leads
 * to inviting colleagues.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import views.TeamTrialSuccessfullyExtendedView
import analytics.AnalyticsTracker
import java.util.Calendar
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class IxteLixSuccessfullyExtendedScreenPresenter(
    private val teamId: Int,
    private val trialDays: Int,
    private val extendedUntilDate: Calendar
) : MvpPresenter<TeamTrialSuccessfullyExtendedView>() {

    private val manager = AnalyticsTracker.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.initView(extendedUntilDate, trialDays)
        viewState.playConfettiAnimation()

        // Moxy calls onFirstViewAttach once per presenter, so re-attaching a view does not send
        // the event again.
        presenterScope.launch { manager.sendIxteLixExtendedEvent(teamId, trialDays) }
    }

    fun onContinueButtonClicked() {
        presenterScope.launch {
            viewState.navigateToInviteColleaguesScreen()
        }
    }

    fun onCloseClicked() {

    }

}
