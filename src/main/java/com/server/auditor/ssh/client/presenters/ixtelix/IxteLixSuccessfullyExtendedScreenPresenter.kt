package com.server.auditor.ssh.client.presenters.ixtelix

import ga.DoNotShareCredentialsInfoArgs
import hg.AnalyticsTracker
import java.util.Calendar
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class IxteLixSuccessfullyExtendedScreenPresenter(
    private val teamId: Int,
    private val trialDays: Int,
    private val extendedUntilDate: Calendar
) : MvpPresenter<DoNotShareCredentialsInfoArgs>() {

    private val manager = AnalyticsTracker.getInstance()

    /**
     * Runs once per presenter, so the trial-extended event is sent once even when the view is
     * recreated and re-attached.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.showExtendedUntilDate(extendedUntilDate, trialDays)
        viewState.initView()

        // Cancelled together with the presenter's scope.
        presenterScope.launch { manager.sendIxteLixExtendedEvent(teamId, trialDays) }
    }

    fun onContinueButtonClicked() {
        presenterScope.launch {
            viewState.closeScreen()
        }
    }

    fun onCloseClicked() {

    }

}
