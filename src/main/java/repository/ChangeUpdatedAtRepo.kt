package repository

import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import synchronizer.SyncFetchPlan

/** Records the server time of records the backend sent, so the next sync fetches only what changed after it. */
class ChangeUpdatedAtRepo(private val syncFetchPlan: SyncFetchPlan) {
    fun save(fullData: BulkModelFullData) {
        fullData.now?.let { syncFetchPlan.setLastSynced(it) }
    }
}
