/*
 * Each method sends one fixed event name to the shared tracker's login channel. trackLoginError is
 * the only one whose name varies.
 */
package logindata

import analytics.AnalyticsTracker

/** The sign-in screen's analytics reports. */
class LoginAnalyticsTracker(private val tracker: AnalyticsTracker) {
    fun trackLoginScreen() = tracker.trackLoginEvent("login_screen_shown")

    /**
     * The error text follows the fixed prefix after a space, so "timeout" is sent as "login_error
     * timeout".
     */
    fun trackLoginError(error: String) = tracker.trackLoginEvent("login_error $error")

    fun trackEnterpriseSignIn() = tracker.trackLoginEvent("enterprise_sign_in")

    fun trackScreenShown() = tracker.trackLoginEvent("master_password_screen_shown")

    fun trackLocalAccountScreenShown() = tracker.trackLoginEvent("master_password_local_account_screen_shown")

    fun trackEnterpriseSsoClicked() = tracker.trackLoginEvent("master_password_enterprise_sso")
}
