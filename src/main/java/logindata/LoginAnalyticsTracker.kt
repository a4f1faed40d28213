package logindata

import analytics.AnalyticsTracker

/** The sign-in screen's analytics reports. */
class LoginAnalyticsTracker(private val tracker: AnalyticsTracker) {
    fun trackLoginScreen() = tracker.trackLoginEvent("login_screen_shown")

    fun trackLoginError(error: String) = tracker.trackLoginEvent("login_error $error")

    fun trackEnterpriseSignIn() = tracker.trackLoginEvent("enterprise_sign_in")
}
