/*
 * Checks a new biometric key's title in a fixed order (blank, then already taken, then biometrics
 * unavailable) and stops at the first failure with the matching listener call. Once the checks
 * pass, it makes a keystore pair under a fresh alias on the work dispatcher. On the database
 * dispatcher it then stores the record through the API adapter and reports the updated key counts
 * to analytics. Only after that does it signal success.
 */
package security

import analytics.AnalyticsEvents
import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter
import keymanager.BiometricKeyPairProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logging.ErrorLogger
import java.util.UUID

/**
 * Creates a biometric SSH key: its pair in the device keystore, its record (public key and
 * keystore alias, no private key) stored for the next sync. The listener hears the outcome.
 */
class BiometricSshKeyGenerator(
    private val biometricKeyPairProvider: BiometricKeyPairProvider,
    private val sshKeyApiAdapter: SshKeyApiAdapter,
    private val sshKeyRemoteDBAdapter: SshKeyDBAdapter,
    private val identityDBAdapter: IdentityDBAdapter,
    private val sshCertificateDBAdapter: SshCertificateDBAdapter,
    private val roomDispatcher: CoroutineDispatcher,
    private val workDispatcher: CoroutineDispatcher,
    private val analyticsTracker: AnalyticsTracker,
    private val keyGenerationListener: KeyGenerationListener,
) {
    interface KeyGenerationListener {
        fun onKeyGenerationBlocked()
        fun onAlreadyExist()
        fun onEmptyAlias()
        fun onKeyPairGenerated()
        fun onNotSupported()
    }

    suspend fun generateKey(title: String) {
        if (title.isBlank()) return keyGenerationListener.onEmptyAlias()
        // The duplicate check comes before the biometrics check, so a taken title reports
        // onAlreadyExist even on a device without biometrics.
        if (withContext(roomDispatcher) { sshKeyRemoteDBAdapter.isSshKeyExists(title) }) {
            return keyGenerationListener.onAlreadyExist()
        }
        if (!biometricKeyPairProvider.isBiometricAvailable()) return keyGenerationListener.onKeyGenerationBlocked()
        // A random UUID suffix gives each pair its own keystore alias, independent of the title,
        // so a later change of the label leaves the keystore entry as it is.
        val alias = "biometric_ssh_key_" + UUID.randomUUID()
        // Any failure to make the pair is logged and reported as onNotSupported, and nothing has
        // been written to the database by then.
        val publicKey = try {
            withContext(workDispatcher) { biometricKeyPairProvider.generate(alias, title) }
        } catch (e: Exception) {
            ErrorLogger.report(e)
            return keyGenerationListener.onNotSupported()
        }
        withContext(roomDispatcher) {
            // The record carries the title and the public key; the alias set next is what links it
            // back to the keystore pair.
            val model = SshKeyDBModel(title, "", "", publicKey)
            model.biometricAlias = alias
            model.keyType = "ECDSA"
            sshKeyApiAdapter.postItem(model)
            // Counts are taken after the insert, so they include the new key: keys with an alias
            // count as biometric and the rest as plain keys.
            val keys = sshKeyRemoteDBAdapter.itemListWhichNotDeleted
            analyticsTracker.trackKeyCreated(
                keys.count { it.biometricAlias != null }, identityDBAdapter.visibleItemsCountWhichNotDeleted,
                keys.count { it.biometricAlias == null }, sshCertificateDBAdapter.itemsCountWhichNotDeleted,
                AnalyticsEvents.KeyLocation.VAULT, AnalyticsEvents.KeyOrigin.GENERATED, AnalyticsEvents.KeyKind.BIOMETRIC_KEY,
            )
        }
        keyGenerationListener.onKeyPairGenerated()
    }
}
