/*
 * Fetches the team's public keys from the repository and reports them to the listener. A null
 * result is reported as an error instead.
 */
package publickeys

import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeysByDevices
import repositories.TeamPublicKeysRepository

/** Loads the team's public keys for the multi-key editor. */
class PublicKeysLoader(
    private val repository: TeamPublicKeysRepository,
    private val listener: Listener,
) {
    interface Listener {
        fun onReceivePublicKeys(result: TeamPublicKeysByDevices)
        fun onError()
    }

    suspend fun load() {
        val result = repository.getPublicKeys()
        if (result == null) listener.onError() else listener.onReceivePublicKeys(result)
    }
}
