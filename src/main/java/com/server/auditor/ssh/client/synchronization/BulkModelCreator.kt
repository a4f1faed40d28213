package com.server.auditor.ssh.client.synchronization

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel
import storage.LocalSyncStore

/** What this device changed since its last sync, as a full sync would send it. */
class BulkModelCreator {
    @Suppress("UNUSED_PARAMETER")
    fun getBulkModel(fullSync: Boolean, app: App, lastSynced: String?): BulkModel =
        LocalSyncStore().collectChanges(lastSynced?.ifEmpty { null })
}
