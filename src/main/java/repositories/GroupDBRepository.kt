/*
 * Hands callers the group rows the group adapter reports as not deleted, with no filtering or
 * sorting of its own.
 */
package repositories

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.models.GroupDBModel

/** The groups stored on this device. */
class GroupDBRepository(private val groupDBAdapter: GroupDBAdapter) {
    fun getAll(): List<GroupDBModel> = groupDBAdapter.itemListWhichNotDeleted
}
