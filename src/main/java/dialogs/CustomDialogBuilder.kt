/*
 * Builds an alert dialog that cannot be cancelled, with a padded ProgressBar as its content view
 * and a message taken from a string resource. setMessage must be called before create for the
 * dialog to show text; otherwise the message stays null.
 */
package dialogs

import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/** A progress dialog: a spinner beside the message, not cancelable. */
class CustomDialogBuilder(private val context: Context) {
    private var message: CharSequence? = null

    fun setMessage(messageRes: Int): CustomDialogBuilder {
        message = context.getString(messageRes)
        return this
    }

    fun create(): AlertDialog {
        // Converts 24 dp to pixels, so at a density of 2.0 the padding on every side is 48 px.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val progress = ProgressBar(context).apply { setPadding(padding, padding, padding, padding) }
        return MaterialDialogBuilder(context)
            .setMessage(message)
            .setView(progress)
            .setCancelable(false)
            .create()
    }
}
