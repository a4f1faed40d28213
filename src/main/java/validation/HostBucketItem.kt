package validation

import android.text.TextUtils

/** Checks a typed port number (1 to 65535) and tells its listener the outcome. */
class HostBucketItem(private val listener: PortCheckListener) {

    interface PortCheckListener {
        fun onPortNumberCorrect()

        fun onPortNumberIncorrect()

        fun onShowErrorMessage()

        fun onHideErrorMessage()
    }

    /** An empty field is incorrect without an error message: nothing has been typed yet. */
    fun checkPort(text: CharSequence) {
        val port = if (TextUtils.isDigitsOnly(text)) text.toString().toIntOrNull() else null
        when {
            port != null && port in 1..MAX_PORT -> {
                listener.onHideErrorMessage()
                listener.onPortNumberCorrect()
            }
            text.isBlank() -> {
                listener.onHideErrorMessage()
                listener.onPortNumberIncorrect()
            }
            else -> {
                listener.onShowErrorMessage()
                listener.onPortNumberIncorrect()
            }
        }
    }

    companion object {
        const val MAX_PORT = 65535
    }
}
