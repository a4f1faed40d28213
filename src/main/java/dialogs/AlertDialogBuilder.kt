package dialogs

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import utils.formatAsMmSs

/** The dialog that tells the user that sign-in is blocked, with the wait left when one is known. */
class AlertDialogBuilder(private val builder: MaterialAlertDialogBuilder) {
    fun setReason(secondsLeft: Int?): AlertDialogBuilder = apply {
        builder.setTitle(R.string.login_blocked_title)
        builder.setMessage(
            if (secondsLeft == null) builder.context.getString(R.string.login_blocked_message)
            else builder.context.getString(R.string.login_blocked_message_wait, secondsLeft.formatAsMmSs())
        )
    }

    fun setPositiveButton(textId: Int, listener: (DialogInterface, Int) -> Unit): AlertDialogBuilder =
        apply { builder.setPositiveButton(textId, listener) }

    fun show(): AlertDialog = builder.show()
}
