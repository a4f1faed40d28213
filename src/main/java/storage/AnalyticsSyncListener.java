/*
 * Forwards each sync answer to analytics as the simple name of its class.
 */
package storage;

import analytics.AnalyticsTracker;

/** Reports the outcome of syncs to analytics. */
public final class AnalyticsSyncListener {
    private final AnalyticsTracker analyticsTracker;

    public AnalyticsSyncListener(AnalyticsTracker analyticsTracker) {
        this.analyticsTracker = analyticsTracker;
    }

    public void onSyncFinished(SyncAnswer answer) {
        // For example, a SyncAnswer.Throttled answer is reported as "Throttled".
        analyticsTracker.reportSyncFinished(answer.getClass().getSimpleName());
    }
}
