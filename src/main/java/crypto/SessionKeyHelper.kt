package crypto

import analytics.AnalyticsTracker
import kotlinx.coroutines.CoroutineDispatcher

/** Session keys of the encrypted-session sign-in; the stand-in backend's sign-in needs none. */
class SessionKeyHelper(private val analyticsTracker: AnalyticsTracker, private val dispatcher: CoroutineDispatcher)
