package sync

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Deletes the connection history kept on the backend. */
class ClearRemoteHistoryRepo(private val syncServiceHelper: SyncServiceHelper) {
    suspend fun clear() = syncServiceHelper.deleteAllHistory().join()
}
