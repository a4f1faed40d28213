package repositories

import com.server.auditor.ssh.client.database.adapters.MultiKeyDBAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.MultiKeyApiAdapter

/** The team's multi-keys on this device; changes go through the API adapter, so the next sync sends them. */
class MultiKeyRepository(
    private val dbAdapter: MultiKeyDBAdapter,
    private val apiAdapter: MultiKeyApiAdapter,
) {
    /** False when no such multi-key is stored. */
    fun rename(id: Long, label: String): Boolean {
        val multiKey = dbAdapter.getItemByLocalId(id) ?: return false
        multiKey.label = label
        apiAdapter.putItem(multiKey)
        return true
    }
}
