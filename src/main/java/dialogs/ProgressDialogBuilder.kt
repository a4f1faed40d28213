package dialogs

import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog

/** A dialog that shows a spinner and a message while something runs; it cannot be cancelled. */
class ProgressDialogBuilder(private val context: Context) {
    private var message: Int = 0

    fun setMessage(message: Int): ProgressDialogBuilder {
        this.message = message
        return this
    }

    fun create(): AlertDialog = MaterialDialogBuilder(context)
        .setView(ProgressBar(context))
        .apply { if (message != 0) setMessage(message) }
        .setCancelable(false)
        .create()
}
