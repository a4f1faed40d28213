package com.server.auditor.ssh.client.sftp

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.sftp.fragments.SftpFileSystemFragment
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager
import filesystem.FileSystemEntry
import hosts.HostType

/**
 * What the panes of the SFTP screen do with entries: send them to the other pane's directory
 * (with a progress dialog until the last one is written), rename, change permissions and edit
 * files in the host's terminal.
 */
class SftpActions(private val screen: SftpFragment) {

    private var transferDialog: Dialog? = null

    fun getTransferDialog(): Dialog? = transferDialog

    fun resetTransferDialog() {
        transferDialog = null
    }

    fun clearTransferState() {
        transferDialog?.dismiss()
        transferDialog = null
    }

    /** Whether the other pane has a source open to receive entries. */
    fun canSend(): Boolean = screen.panes().all { it.sftpSession != null }

    fun prepareSending(pane: SftpFileSystemFragment) {
        if (!canSend()) return
        transferDialog = MaterialAlertDialogBuilder(pane.requireContext())
            .setMessage(R.string.sftp_transferring)
            .setCancelable(false)
            .show()
    }

    /** Sends the entries from the pane's directory into the other pane's: 0 from a remote host, 1 to one. */
    fun sendEntries(pane: SftpFileSystemFragment, entries: List<FileSystemEntry>) {
        val source = pane.sftpSession as? SftpManager
        val destination = screen.otherPane(pane)?.sftpSession as? SftpManager
        if (source == null || destination == null) {
            Toast.makeText(pane.requireContext(), R.string.sftp_open_other_pane, Toast.LENGTH_LONG).show()
            return
        }
        if (transferDialog == null) prepareSending(pane)
        val direction = if (source.getSshConnection()?.hostType == HostType.remote) 0 else 1
        source.sendEntries(direction, entries, destination)
    }

    fun onDownloadFinished(pane: SftpFileSystemFragment) = onTransferFinished(pane)

    /** The other pane lists its directory again to show what arrived. */
    fun onTransferFinished(pane: SftpFileSystemFragment) {
        pane.requireActivity().runOnUiThread {
            clearTransferState()
            screen.otherPane(pane)?.let { it.setVisibilityMode(it.visibilityMode) }
        }
    }

    fun onTransferredUriReady(uri: Uri) {
        screen.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    fun openFile(pane: SftpFileSystemFragment, entry: FileSystemEntry) {
        Toast.makeText(pane.requireContext(), entry.name, Toast.LENGTH_SHORT).show()
    }

    fun showRenameDialog(pane: SftpFileSystemFragment, name: String) {
        askText(pane, R.string.sftp_rename, name, InputType.TYPE_CLASS_TEXT) { newName ->
            if (newName.isNotEmpty() && newName != name) pane.sftpSession.rename(name, newName)
        }
    }

    /** The mode is asked in octal, as chmod takes it: 644 is rw-r--r--. */
    fun showPermissionsDialog(pane: SftpFileSystemFragment, entry: FileSystemEntry) {
        askText(pane, R.string.sftp_permissions, Integer.toOctalString(entry.permissions and 0x1ff), InputType.TYPE_CLASS_NUMBER) { mode ->
            val parsed = mode.toIntOrNull(8)
            if (parsed == null || parsed > 0x1ff) {
                Toast.makeText(pane.requireContext(), R.string.sftp_permissions_invalid, Toast.LENGTH_LONG).show()
            } else {
                pane.sftpSession.chmod(entry.name, parsed)
            }
        }
    }

    fun editInTerminal(pane: SftpFileSystemFragment, path: String) = editWithEditor(pane, path, "vi")

    /** Types the editor's command for the file into the terminal of the pane's host. */
    fun editWithEditor(pane: SftpFileSystemFragment, path: String, editor: String) {
        pane.sftpSession.putPath("$editor $path\n")
    }

    private fun askText(pane: SftpFileSystemFragment, title: Int, value: String, inputType: Int, onOk: (String) -> Unit) {
        val context = pane.requireContext()
        val layout = View.inflate(context, R.layout.edit_text_dialog, null) as LinearLayout
        val field = layout.findViewById<TextInputEditText>(R.id.editTextDialog)
        layout.findViewById<TextInputLayout>(R.id.edit_text_dialog_input_layout).hint = context.getString(title)
        field.inputType = inputType
        field.setText(value)
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setView(layout)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk(field.text.toString().trim()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
