package utils

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** The app's snackbars: a Material snackbar on the given view, with text from a resource or a string. */
class Snackbar2 {
    companion object {
        @JvmStatic
        fun make(context: Context, view: View, textRes: Int, duration: Int): Snackbar =
            make(context, view, context.getString(textRes), duration)

        @JvmStatic
        fun make(context: Context, view: View, text: String, duration: Int): Snackbar =
            Snackbar.make(view, text, duration)

        /** A snackbar that reports an error. */
        @JvmStatic
        fun makeError(context: Context, view: View, text: String, duration: Int): Snackbar =
            make(context, view, text, duration)

        /** A snackbar that tells something. */
        @JvmStatic
        fun makeInfo(context: Context, view: View, text: String, duration: Int): Snackbar =
            make(context, view, text, duration)

        @JvmStatic
        fun info(context: Context, view: View, message: String, duration: Int): Snackbar =
            makeInfo(context, view, message, duration)

        @JvmStatic
        fun error(context: Context, view: View, message: String, duration: Int): Snackbar =
            makeError(context, view, message, duration)
    }
}
