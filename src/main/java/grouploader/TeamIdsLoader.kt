package grouploader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repositories.GroupDBRepository

/** The local ids of the groups shared with the team. */
class TeamIdsLoader(private val groupDBRepository: GroupDBRepository) {
    suspend fun load(): List<Long> = withContext(Dispatchers.IO) {
        groupDBRepository.getAll().filter { it.isShared }.map { it.idInDatabase }
    }
}
