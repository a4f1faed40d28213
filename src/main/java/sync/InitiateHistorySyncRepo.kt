/*
 * Asks the sync service helper to begin a history sync, with both its arguments null.
 */
package sync

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Starts syncing the connection history. */
class InitiateHistorySyncRepo(private val syncServiceHelper: SyncServiceHelper) {
    fun start() {
        syncServiceHelper.startHistorySync(null, null)
    }
}
