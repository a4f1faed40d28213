package events

/** Posted on the event bus when an app screen stops: the lock timeout that then applies, in ms. */
class TimeoutEvent(val timeoutMillis: Long)
