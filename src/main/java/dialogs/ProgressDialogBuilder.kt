package dialogs

import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** A dialog with a spinner and a message that the user cannot dismiss; shown while work runs. */
class ProgressDialogBuilder(context: Context) {
    private val builder = MaterialAlertDialogBuilder(context)
        .setView(ProgressBar(context))
        .setCancelable(false)

    fun setMessage(messageId: Int): ProgressDialogBuilder = apply { builder.setMessage(messageId) }

    fun create(): AlertDialog = builder.create()
}
