/*
 * Creates, edits or imports an SSH key. The intent's action picks the mode, and a missing action
 * means "new". The key-id extra, defaulting to -1L, names the stored key for editing and export.
 * `onCreate` fills the fields once: from the database in edit mode, or from a file for import or
 * view. That file is the intent's data URI if one is given, otherwise one chosen in a document
 * picker whose result comes back to `onActivityResult`. Saving checks the label and private key,
 * then passes the action, id and field texts to `SshKeyUpdateHelper.continueCreating`. The export
 * item, shown only in edit mode, writes the stored key to a chosen file.
 */
package com.server.auditor.ssh.client.keymanager

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import app.keys.export.SshKeyFileExporter
import com.google.android.material.appbar.MaterialToolbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.SshBaseFragmentActivity
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import keymanager.SshKeyUpdateHelper
import kotlinx.coroutines.Dispatchers
import logging.ErrorLogger

/**
 * Creates ("new"), edits ("edit", with the key's local id) or imports ("import", from a file the
 * user picks, or ACTION_VIEW of a key file) an SSH key with its certificate; saving goes through
 * [SshKeyUpdateHelper.continueCreating]. A stored key's public key can be exported to a file.
 */
class SshKeyManagerChangeActivity : SshBaseFragmentActivity() {

    private lateinit var action: String
    private var keyId = -1L
    private lateinit var titleField: EditText
    private lateinit var privateKeyField: EditText
    private lateinit var publicKeyField: EditText
    private lateinit var passphraseField: EditText
    private lateinit var certificateField: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarContent(layoutInflater.inflate(R.layout.activity_ssh_key_change, null))
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        // An `ACTION_VIEW` intent from another app keeps its action here and is handled like
        // import.
        action = intent.action ?: ACTION_NEW
        keyId = intent.getLongExtra(EXTRA_KEY_ID, -1L)
        titleField = findViewById(R.id.key_title)
        privateKeyField = findViewById(R.id.key_private)
        publicKeyField = findViewById(R.id.key_public)
        passphraseField = findViewById(R.id.key_passphrase)
        certificateField = findViewById(R.id.key_certificate)
        // Only edit mode gets the "edit key" title; import and view show "new key".
        supportActionBar?.setTitle(if (action == ACTION_EDIT) R.string.edit_key else R.string.new_key)

        // On recreation this returns early, so the database or file is not read again and the
        // picker does not open a second time over the fields' restored text.
        if (savedInstanceState != null) return
        when (action) {
            ACTION_EDIT -> showStoredKey()
            // When the intent has data, `let` returns Unit, which is not null, so the picker is
            // skipped. Only a missing URI opens the picker, which accepts any file type.
            ACTION_IMPORT, Intent.ACTION_VIEW -> intent.data?.let { readKeyFile(it) }
                ?: startActivityForResult(
                    Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"),
                    REQUEST_IMPORT,
                )
        }
    }

    private fun showStoredKey() {
        // If no stored key matches the id, the fields stay empty.
        val key = App.getInstance().sshKeyDBAdapter.getItemByLocalId(keyId) ?: return
        titleField.setText(key.label)
        privateKeyField.setText(key.privateKey)
        publicKeyField.setText(key.publicKey)
        passphraseField.setText(key.passphrase)
        // Only the first certificate linked to the key is shown.
        App.getInstance().sshCertificateDbAdapter.getCertificatesBySshKeyId(keyId).firstOrNull()?.let {
            certificateField.setText(it.material)
        }
    }

    /** Fills the private key from the file; its name becomes the label when none is typed. */
    private fun readKeyFile(uri: Uri) {
        // The whole file is read into memory as UTF-8. If the stream cannot be opened, the fields
        // are left unchanged.
        val text = contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) } ?: return
        privateKeyField.setText(text)
        // The last path segment of a content URI can still hold a path. Keeping the part after the
        // last '/' turns "primary:ssh/id_rsa" into "id_rsa".
        if (titleField.text.isEmpty()) titleField.setText(uri.lastPathSegment?.substringAfterLast('/'))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.key_change_menu, menu)
        // Export needs a stored key id, so it is offered only when editing.
        menu.findItem(R.id.export_public_key).isVisible = action == ACTION_EDIT
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.save_key -> {
            save()
            true
        }
        R.id.export_public_key -> {
            startActivityForResult(
                Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("text/plain").putExtra(Intent.EXTRA_TITLE, "${titleField.text}.pub"),
                REQUEST_EXPORT,
            )
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /** A key needs a label and a private key; the rest may stay empty. */
    private fun save() {
        // Both checks run before returning, so both fields can show their error at once. `isBlank`
        // means text of only spaces counts as empty.
        var valid = true
        if (titleField.text.isBlank()) {
            titleField.error = getString(R.string.required_field)
            valid = false
        }
        if (privateKeyField.text.isBlank()) {
            privateKeyField.error = getString(R.string.required_field)
            valid = false
        }
        if (!valid) return
        with(SshKeyUpdateHelper()) {
            // The texts are passed as typed, without trimming. An empty public key, passphrase or
            // certificate is passed as an empty string.
            continueCreating(
                action, keyId, titleField.text.toString(), publicKeyField.text.toString(),
                privateKeyField.text.toString(), passphraseField.text.toString(), null,
                certificateField.text.toString(),
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (resultCode != RESULT_OK || uri == null) {
            // A cancelled import leaves nothing to edit, so the screen closes. A cancelled export
            // only returns.
            if (requestCode == REQUEST_IMPORT) finish()
            return
        }
        when (requestCode) {
            REQUEST_IMPORT -> readKeyFile(uri)
            REQUEST_EXPORT -> exportPublicKey(uri)
        }
    }

    private fun exportPublicKey(uri: Uri) {
        // The stored key is exported by its id, not the fields' text, so unsaved edits are not
        // written.
        val key = App.getInstance().sshKeyDBAdapter.getItemByLocalId(keyId) ?: return
        SshKeyFileExporter(Dispatchers.IO, contentResolver, ErrorLogger).exportToFile(
            key, uri,
            object : SshKeyFileExporter.ExportCallback {
                override fun onSuccess() = toast(R.string.public_key_exported)
                override fun onError() = toast(R.string.public_key_export_failed)
            },
        )
    }

    private fun toast(text: Int) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    companion object {
        const val ACTION_NEW = "new"
        const val ACTION_EDIT = "edit"
        const val ACTION_IMPORT = "import"
        const val EXTRA_KEY_ID = "ssh_key_id"
        private const val REQUEST_IMPORT = 1
        private const val REQUEST_EXPORT = 2

        // `keyId` defaults to -1L, which is what the new and import modes use.
        fun start(context: Context, action: String, keyId: Long = -1L) {
            context.startActivity(
                Intent(context, SshKeyManagerChangeActivity::class.java).setAction(action).putExtra(EXTRA_KEY_ID, keyId)
            )
        }
    }
}
