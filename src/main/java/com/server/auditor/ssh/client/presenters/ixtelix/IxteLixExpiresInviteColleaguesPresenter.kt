/*
 * Handles the invite-colleagues dialog. Copying the link only logs an analytics event, and Done
 * dismisses the view. Both handlers run in presenterScope.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import ga.IxteLixExpiresInviteColleaguesView
import analytics.AnalyticsEvents
import analytics.AnalyticsTracker
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class IxteLixExpiresInviteColleaguesPresenter
    : MvpPresenter<IxteLixExpiresInviteColleaguesView>() {

    fun onCopyInvitationLinkButtonPressed() {
        presenterScope.launch {
            // No viewState command is sent on this path; only the analytics event is recorded.
            AnalyticsTracker.getInstance().logEvent(AnalyticsEvents.Event.INVITE_COLLEAGUES)
        }
    }

    fun onDoneButtonClicked() {
        presenterScope.launch {
            viewState.dismiss()
        }
    }
}
