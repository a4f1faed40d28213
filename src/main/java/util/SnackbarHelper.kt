package util

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** A short message at the bottom of a screen. */
object SnackbarHelper {
    fun make(context: Context, view: View, text: CharSequence, duration: Int): Snackbar =
        Snackbar.make(context, view, text, duration)
}
