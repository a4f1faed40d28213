package repositories

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Runs a full sync, waits for it and tells whether local changes still wait to be sent. */
class SyncServiceWatchRepository(private val syncServiceHelper: SyncServiceHelper) {

    sealed class SyncResult {
        object Synced : SyncResult()
        object SyncNeeded : SyncResult()
    }

    suspend fun watch(): SyncResult {
        syncServiceHelper.startFullSync().join()
        val app = App.getInstance()
        val waiting = app.groupDBAdapter.itemListToSync.isNotEmpty() || app.hostDBAdapter.itemListToSync.isNotEmpty()
        return if (waiting) SyncResult.SyncNeeded else SyncResult.Synced
    }
}
