package analytics

import timber.log.Timber

/** Analytics of the port-forwarding wizard; like the other reports, they only go to the debug log. */
object PortForwardingAnalytics {
    fun logScreenOpened() = Timber.d("Analytics event: %s", "port_forwarding_wizard_screen_opened")
}
