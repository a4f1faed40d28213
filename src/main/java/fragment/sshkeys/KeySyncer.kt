package fragment.sshkeys

import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.IdentityApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigIdentityApiAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter
import java.security.KeyStore

/**
 * Brings the stored SSH keys in line with a biometric key that can no longer be used: the SSH key
 * records held by that keystore alias are deleted, identities lose them, and the dead keystore
 * entry goes, each change marked for the next sync.
 */
class KeySyncer(
    private val keyStore: KeyStore,
    private val keyDBAdapter: SshKeyDBAdapter,
    private val keyApiAdapter: SshKeyApiAdapter,
    private val identityDBAdapter: IdentityDBAdapter,
    private val identityApiAdapter: IdentityApiAdapter,
    private val identityKeyDBAdapter: SshConfigIdentityDBAdapter,
    private val identityKeyApiAdapter: SshConfigIdentityApiAdapter
) {
    fun syncKey(keyAlias: String) {
        for (key in keyDBAdapter.itemListWhichNotDeleted.filter { it.biometricAlias == keyAlias }) {
            for (identity in identityDBAdapter.itemListWhichNotDeleted.filter { it.sshKeyId == key.idInDatabase }) {
                identity.sshKeyId = null
                identityApiAdapter.putItem(identity)
            }
            keyApiAdapter.deleteItem(key)
        }
        keyStore.load(null)
        if (keyStore.containsAlias(keyAlias)) keyStore.deleteEntry(keyAlias)
    }
}
