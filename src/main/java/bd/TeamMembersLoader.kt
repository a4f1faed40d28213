package bd

import com.server.auditor.ssh.client.database.models.GroupDBModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import repositories.GroupDBRepository

/** The groups shared with the team, read by their local ids off the main thread. */
class TeamMembersLoader(
    private val repository: GroupDBRepository,
    private val ioDispatcher: CoroutineDispatcher,
) {
    suspend fun load(ids: LongArray): List<GroupDBModel> = withContext(ioDispatcher) {
        repository.getAll().filter { it.idInDatabase in ids }
    }
}
