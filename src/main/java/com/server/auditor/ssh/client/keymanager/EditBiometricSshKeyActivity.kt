/*
 * Edits one biometric SSH key through a moxy presenter. The intent supplies the key's local id and
 * a "new key" flag, and the key is looked up and handed to the presenter. Typing and button
 * presses go to the presenter, which calls back through the view methods to fill the fields,
 * enable saving, show errors or toasts, or close the screen. Exporting to a file takes two steps:
 * `exportToFile` opens the system's create-document picker, then `onActivityResult` looks the key
 * up again by the same intent id and writes it with `SshKeyFileExporter` on `Dispatchers.IO`. Mail
 * and host export both share the public key as plain text.
 */
package com.server.auditor.ssh.client.keymanager

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import app.keys.export.SshKeyFileExporter
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.presenters.biometrickeys.EditBiometricSshKeyPresenter
import kotlinx.coroutines.Dispatchers
import logging.ErrorLogger
import moxy.MvpAppCompatActivity
import moxy.ktx.moxyPresenter
import views.EditBiometricSshKeyView

/** One biometric SSH key: rename it, copy its public key or export it to a file or by mail. */
class EditBiometricSshKeyActivity : MvpAppCompatActivity(), EditBiometricSshKeyView {
    /**
     * `moxyPresenter` builds the presenter on first use. When the extras are absent, the id falls
     * back to -1L and the new-key flag to false.
     */
    private val presenter by moxyPresenter {
        EditBiometricSshKeyPresenter(
            App.getInstance().sshKeyDBAdapter.getItemByLocalId(intent.getLongExtra(EXTRA_KEY_ID, -1L)),
            intent.getBooleanExtra(EXTRA_NEW_KEY, false),
        )
    }

    private lateinit var title: EditText
    private lateinit var save: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biometric_ssh_key)
        title = findViewById(R.id.biometric_key_title)
        save = findViewById(R.id.biometric_key_action)
        save.setText(R.string.save)
        // Each edit passes the whole current text, so the presenter always sees the latest alias
        // rather than a single change.
        title.doAfterTextChanged { presenter.onAliasUpdated(it.toString()) }
        save.setOnClickListener { presenter.onSaveChangesPressed() }
        findViewById<Button>(R.id.biometric_key_copy).setOnClickListener { presenter.copyPublicKeyPressed() }
        findViewById<Button>(R.id.biometric_key_export).setOnClickListener { presenter.onExportToFilePressed() }
    }

    override fun showKeyInfo(label: String, publicKey: String) {
        // The label is written only into an empty field, so an alias the user already typed is not
        // overwritten when the presenter sends the key info again.
        if (title.text.isEmpty()) title.setText(label)
        findViewById<TextView>(R.id.biometric_public_key).text = publicKey
    }

    override fun setSaveEnabled(enabled: Boolean) {
        save.isEnabled = enabled
    }

    override fun showPublicKeyCopied() = toast(R.string.public_key_copied)

    override fun exportToFile(key: SshKeyDBModel) {
        // The picker lets the user choose where to save and suggests the label plus ".pub" as the
        // name, so "work" becomes "work.pub". The chosen target comes back to `onActivityResult`
        // under `REQUEST_EXPORT`.
        startActivityForResult(
            Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType("text/plain").putExtra(Intent.EXTRA_TITLE, "${key.label}.pub"),
            REQUEST_EXPORT,
        )
    }

    /**
     * Export to a host uses the same plain-text share as mail.
     */
    override fun exportToHost(key: SshKeyDBModel) = exportViaEmail(key)

    override fun exportViaEmail(key: SshKeyDBModel) {
        startActivity(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, key.publicKey))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns no data, and then nothing is done.
        val uri: Uri = data?.data ?: return
        // The key is read again by the intent's id rather than kept in a field from before the
        // picker. If it is no longer found, the export is silently skipped.
        val key = App.getInstance().sshKeyDBAdapter.getItemByLocalId(intent.getLongExtra(EXTRA_KEY_ID, -1L)) ?: return
        if (requestCode == REQUEST_EXPORT && resultCode == RESULT_OK) {
            // The exporter writes on the IO dispatcher and reports through the callback, which
            // shows a toast for success or failure.
            SshKeyFileExporter(Dispatchers.IO, contentResolver, ErrorLogger).exportToFile(
                key, uri,
                object : SshKeyFileExporter.ExportCallback {
                    override fun onSuccess() = toast(R.string.public_key_exported)
                    override fun onError() = toast(R.string.public_key_export_failed)
                },
            )
        }
    }

    override fun showEmptyAliasError() {
        title.error = getString(R.string.required_field)
    }

    override fun closeScreen() {
        finish()
    }

    private fun toast(text: Int) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    companion object {
        const val EXTRA_KEY_ID = "ssh_key_id"
        const val EXTRA_NEW_KEY = "new_key"
        private const val REQUEST_EXPORT = 1

        // Only the key id is put in the intent, so a screen started this way reads `EXTRA_NEW_KEY`
        // as false.
        fun start(context: Context, keyId: Long) {
            context.startActivity(Intent(context, EditBiometricSshKeyActivity::class.java).putExtra(EXTRA_KEY_ID, keyId))
        }
    }
}
