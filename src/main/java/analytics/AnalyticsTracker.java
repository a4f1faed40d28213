/*
 * Stand-in for the app's analytics reporting: the analytics service it reports to cannot be had
 * here, so each report is only written to the debug log.
 */
package analytics;

import timber.log.Timber;

public final class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    private void report(String event) {
        Timber.d("Analytics event: %s", event);
    }

    public void reportAppLaunchedFromDeepLink() {
        report("app_launched_from_deep_link");
    }

    public void reportAppStart() {
        report("app_start");
    }
}
