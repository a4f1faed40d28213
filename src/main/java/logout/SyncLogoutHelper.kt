package logout

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Logs this device out of the account: the backend ends its session and the device key is forgotten. */
class SyncLogoutHelper(private val syncServiceHelper: SyncServiceHelper) {
    suspend fun logout() {
        syncServiceHelper.startExperimentalLogout().join()
    }
}
