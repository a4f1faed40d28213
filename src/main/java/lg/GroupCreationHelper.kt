package lg

import android.content.Context
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper

/** Stores a new group under [parentGroupId] (null: top level) as the group editor does; the next sync sends it. */
class HostBucketItem(context: Context, private val parentGroupId: Long?, syncServiceHelper: SyncServiceHelper) {
    /** The new group's local id, which the group also takes. */
    fun save(group: GroupDBModel): Long {
        group.parentGroupId = parentGroupId
        group.updatedAt = System.currentTimeMillis()
        return App.getInstance().groupApiAdapter.postItem(group)
    }
}

object GroupCreationHelper {
    /**
     * Creates the group, then calls [onCreated]; a blank title is refused as in the group editor
     * ([onEmptyTitle]), and a group the database did not take calls [onFailed].
     */
    fun createGroup(
        groupCreator: HostBucketItem,
        group: GroupDBModel,
        chainingHost: ChainingHost,
        onCreated: () -> Unit,
        onEmptyTitle: () -> Unit,
        onFailed: () -> Unit
    ) {
        if (group.title.isNullOrBlank()) return onEmptyTitle()
        if (groupCreator.save(group) < 0) onFailed() else onCreated()
    }
}
