package data

import analytics.AnalyticsTracker

/** Reports a sharing screen that the user left without sharing. */
class ShareHelper(private val analyticsTracker: AnalyticsTracker) {
    fun cancelSharing() = analyticsTracker.trackSharingCanceled()
}
