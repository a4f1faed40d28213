package security

import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Before a logout: biometric keys are device-bound, so they are detached from the account (their
 * server ids dropped); a logout that keeps them leaves them as this device's own keys.
 */
class LogoutHelper(
    private val keyAdapter: SshKeyDBAdapter,
    private val dispatcherProvider: CoroutineDispatcher,
    private val listener: Listener,
) {
    interface Listener {
        fun onError(msgId: Int)
    }

    suspend fun clearBiometricKeys() {
        try {
            withContext(dispatcherProvider) {
                keyAdapter.itemListWhichNotDeleted.filter { it.biometricAlias != null }.forEach {
                    it.idOnServer = null
                    keyAdapter.update(it)
                }
            }
        } catch (e: Exception) {
            listener.onError(com.server.auditor.ssh.client.R.string.biometric_keys_logout_error)
        }
    }
}
