package repositories

import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter

/** Tells whether any stored SSH key lives in the device keystore behind biometrics. */
class BiometricKeysRepository(private val sshKeyDBAdapter: SshKeyDBAdapter) {
    fun hasBiometricKeys(): Boolean = sshKeyDBAdapter.itemListWhichNotDeleted.any { !it.biometricAlias.isNullOrEmpty() }
}
