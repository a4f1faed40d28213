package bd

import app.renvatix.model.GroupContainer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import repositories.GroupDBRepository

/** The groups whose title holds the query (any case), by title; all of them for an empty query. */
class GroupSearchInteractor(
    private val repository: GroupDBRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val listener: GroupSearchListener,
) {
    interface GroupSearchListener {
        fun onGroupsLoaded(resultList: List<GroupContainer>)
    }

    suspend fun search(query: String) {
        val groups = withContext(ioDispatcher) {
            repository.getAll().filter { it.title.orEmpty().contains(query.trim(), ignoreCase = true) }.sortedBy { it.title.orEmpty().lowercase() }
        }
        listener.onGroupsLoaded(groups.map { GroupContainer(it) })
    }
}
