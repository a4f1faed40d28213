package app.repository.team

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Reads the stored groups for the team-trial flow's new-group screen. */
class GroupRepository(
    @Suppress("UNUSED_PARAMETER") hostsDBAdapter: HostsDBAdapter,
    private val groupDBAdapter: GroupDBAdapter,
    private val dispatcher: CoroutineDispatcher
) {
    sealed class Parameters {
        /** A group as the new-group screen tells of it. */
        class GroupParameters : Parameters()
    }

    /** The titles of the groups that are not deleted. */
    suspend fun groupTitles(): Set<String> = withContext(dispatcher) {
        groupDBAdapter.itemListWhichNotDeleted.map { it.title }.toSet()
    }
}
