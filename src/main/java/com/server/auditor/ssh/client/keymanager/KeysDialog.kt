package com.server.auditor.ssh.client.keymanager

import android.app.Activity
import android.content.Intent
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import dialogs.MaterialDialogBuilder

/**
 * The drawer's way to the keys: generate, create or import a key, or open a stored one to edit
 * it or export its public key.
 */
object KeysDialog {
    fun show(activity: Activity) {
        val keys = App.getInstance().sshKeyDBAdapter.itemListWhichNotDeleted
        val items = listOf(
            activity.getString(R.string.key_generator),
            activity.getString(R.string.new_key),
            activity.getString(R.string.import_key),
        ) + keys.map { it.label }
        MaterialDialogBuilder(activity)
            .setTitle(R.string.navigation_keys)
            .setItems(items.toTypedArray()) { _, which ->
                when (which) {
                    0 -> activity.startActivity(Intent(activity, SshKeyGenActivity::class.java))
                    1 -> SshKeyManagerChangeActivity.start(activity, SshKeyManagerChangeActivity.ACTION_NEW)
                    2 -> SshKeyManagerChangeActivity.start(activity, SshKeyManagerChangeActivity.ACTION_IMPORT)
                    else -> SshKeyManagerChangeActivity.start(
                        activity, SshKeyManagerChangeActivity.ACTION_EDIT, keys[which - 3].idInDatabase
                    )
                }
            }
            .show()
    }
}
