package bd

import com.server.auditor.ssh.client.database.models.GroupDBModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import repositories.GroupDBRepository

/** The groups with the given local ids, as the team shares them. */
class TeamMembersLoader(private val groupDBRepository: GroupDBRepository, private val dispatcher: CoroutineDispatcher) {
    suspend fun load(ids: List<Long>): List<GroupDBModel> = withContext(dispatcher) {
        groupDBRepository.getAll().filter { it.idInDatabase in ids }
    }

    suspend fun load(ids: LongArray): List<GroupDBModel> = load(ids.toList())
}
