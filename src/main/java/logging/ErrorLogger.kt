package logging

import timber.log.Timber

/** Reports errors that the app handles but still wants on record: they go to the error log. */
object ErrorLogger {
    @JvmStatic
    fun report(throwable: Throwable) {
        Timber.e(throwable)
    }

    @JvmStatic
    fun log(message: String) {
        Timber.e(message)
    }
}
