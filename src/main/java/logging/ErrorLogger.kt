package logging

import timber.log.Timber

/** Reports errors that the app handles but still wants on record: they go to the error log. */
object ErrorLogger {
    @JvmStatic
    fun report(throwable: Throwable) {
        Timber.e(throwable)
    }

    @JvmStatic
    fun log(throwable: Throwable) {
        Timber.e(throwable)
    }

    @JvmStatic
    fun log(message: String) {
        Timber.e(message)
    }

    /** A handled error that is only worth a debug line. */
    @JvmStatic
    fun d(throwable: Throwable) {
        Timber.d(throwable)
    }

    @JvmStatic
    val logger: ErrorLogger
        get() = this
}
