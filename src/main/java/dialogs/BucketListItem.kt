package dialogs

import android.content.Context
import android.content.DialogInterface
import com.server.auditor.ssh.client.R

/** Dialogs of the key screens. */
object BucketListItem {
    /** Asks whether to go on although a key with the same label exists; "yes" calls [onConfirm]. */
    @JvmStatic
    fun showKeyExistsDialog(context: Context, onConfirm: DialogInterface.OnClickListener) {
        MaterialDialogBuilder(context)
            .setTitle(R.string.key_exists_title)
            .setMessage(R.string.key_exists_message)
            .setPositiveButton(android.R.string.ok, onConfirm)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
