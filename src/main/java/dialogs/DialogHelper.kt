package dialogs

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.amazonaws.services.s3.model.StorageClass
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import filesystem.FileSystemEntry

/** The alert dialogs of the SFTP panes: confirm a removal, ask a name, tell an error. */
class DialogHelper {

    /** What an error dialog offers to try again. */
    enum class Action { remove }

    fun showDeleteDialog(context: Context, listener: DialogInterface.OnClickListener, count: Int) {
        MaterialAlertDialogBuilder(context)
            .setMessage(context.resources.getQuantityString(R.plurals.sftp_delete_question, count, count))
            .setPositiveButton(R.string.delete, listener)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** A dialog around the input layout; the caller gives the OK button its action once it is shown. */
    fun createInputDialog(activity: Activity?, layout: View): AlertDialog =
        MaterialAlertDialogBuilder(activity!!)
            .setView(layout)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()

    fun showInputDialog(
        fragment: Fragment,
        title: Int,
        listener: DialogInterface.OnClickListener,
        inputLayout: TextInputLayout,
        editText: TextInputEditText,
        layout: View,
    ) {
        MaterialAlertDialogBuilder(fragment.requireContext())
            .setTitle(title)
            .setView(layout)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener)
            .show()
        editText.requestFocus()
    }

    /** The error of a request on the named entry; "Retry" runs the request again through the listener. */
    fun showErrorDialog(activity: Activity, retry: View.OnClickListener?, error: String, title: String?, action: Action) {
        MaterialAlertDialogBuilder(activity)
            .setTitle(title)
            .setMessage(error)
            .setPositiveButton(R.string.retry) { _, _ -> retry?.onClick(null) }
            .setNegativeButton(R.string.close, null)
            .show()
    }

    /** The entry's storage classes to pick from, its current one checked. */
    fun showStorageClassDialog(
        fragment: Fragment,
        listener: DialogInterface.OnClickListener,
        cancelListener: DialogInterface.OnClickListener?,
        entry: FileSystemEntry,
        storageClass: StorageClass,
    ) {
        MaterialAlertDialogBuilder(fragment.requireContext())
            .setTitle(entry.name)
            .setSingleChoiceItems(StorageClass.values().map { it.toString() }.toTypedArray(), storageClass.ordinal, null)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, cancelListener)
            .show()
    }
}
