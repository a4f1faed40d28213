package repositories

import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamPublicKeysByDevices
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The public keys the team's devices published, from the backend. */
class TeamPublicKeysRepository(
    private val settingsStorage: SettingsStorage,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /** Null when signed out, offline or refused. */
    suspend fun getPublicKeys(): TeamPublicKeysByDevices? = withContext(ioDispatcher) {
        try {
            val response = settingsStorage.createSyncRestInterface()?.getTeamPublicKeys()
            if (response?.isSuccessful == true) response.body() else null
        } catch (e: java.io.IOException) {
            null
        }
    }
}
