/*
 * Builds the keys menu as label–action pairs in a fixed order. Four fixed entries come first, then
 * one per non-deleted SSH key, then one per non-deleted multi-key. A logout entry is added last,
 * only when the user is signed in and at least one key has a biometric alias. The dialog shows the
 * labels and runs the action at the clicked index, so labels and actions stay paired by position.
 */
package com.server.auditor.ssh.client.keymanager

import android.app.Activity
import android.content.Intent
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import dialogs.MaterialDialogBuilder

/**
 * The drawer's way to the keys: generate, create or import a key, create a biometric key, open a
 * stored key to edit it or export its public key, and, signed in with biometric keys here, log
 * out keeping or dropping them.
 */
object KeysDialog {
    fun show(activity: Activity) {
        val keys = App.getInstance().sshKeyDBAdapter.itemListWhichNotDeleted
        val actions = mutableListOf<Pair<String, () -> Unit>>(
            activity.getString(R.string.key_generator) to { activity.startActivity(Intent(activity, SshKeyGenActivity::class.java)) },
            activity.getString(R.string.new_key) to { SshKeyManagerChangeActivity.start(activity, SshKeyManagerChangeActivity.ACTION_NEW) },
            activity.getString(R.string.import_key) to { SshKeyManagerChangeActivity.start(activity, SshKeyManagerChangeActivity.ACTION_IMPORT) },
            activity.getString(R.string.new_biometric_key) to { activity.startActivity(Intent(activity, CreateBiometricSshKeyActivity::class.java)) },
        )
        keys.forEach { key ->
            actions += key.label to {
                // Keys with a biometric alias open the biometric editor; all others open the
                // change screen in edit mode with their local id.
                if (key.biometricAlias != null) EditBiometricSshKeyActivity.start(activity, key.idInDatabase)
                else SshKeyManagerChangeActivity.start(activity, SshKeyManagerChangeActivity.ACTION_EDIT, key.idInDatabase)
            }
        }
        App.getInstance().multiKeyDBAdapter.itemListWhichNotDeleted.forEach { multiKey ->
            actions += multiKey.label to { EditMultiKeyActivity.start(activity, multiKey.idInDatabase) }
        }
        // For example, signed in with two keys, one of them biometric, and no multi-keys, the list
        // has 4 + 2 + 0 + 1 = 7 entries.
        if (AppStorage.getInstance().isLoggedIn && keys.any { it.biometricAlias != null }) {
            actions += activity.getString(R.string.logout_keep_biometric_keys) to {
                activity.startActivity(Intent(activity, KeepBiometricKeysAfterLogoutActivity::class.java))
            }
        }
        MaterialDialogBuilder(activity)
            .setTitle(R.string.navigation_keys)
            .setItems(actions.map { it.first }.toTypedArray()) { _, which -> actions[which].second() }
            .show()
    }
}
