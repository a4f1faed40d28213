package logging

import timber.log.Timber

/** Writes notes about unexpected but handled situations to the debug log. */
object DebugLogger {
    fun log(message: String) {
        Timber.d(message)
    }
}
