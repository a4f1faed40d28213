package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.server.auditor.ssh.client.R

/** Tells what AWS keys the older S3 screen asks for. */
class InfoDialog(private val context: Context?) {
    fun show() {
        context ?: return
        AlertDialog.Builder(context)
            .setTitle(R.string.aws_info)
            .setMessage(R.string.aws_info_message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
