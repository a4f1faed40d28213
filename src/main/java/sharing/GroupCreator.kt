/*
 * Finds the default shared group locally by its shared flag and title, and creates it through the
 * API repository when asked. Reads and writes run on the IO dispatcher, and results reach the
 * callback on the caller's context.
 */
package sharing

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.models.GroupDBModel
import groupapi.CreateGroupApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repositories.GroupDBRepository

/** Finds or creates the team's default shared group, named by default_shared_group_name. */
class GroupCreator(
    private val repository: CreateGroupApiRepository,
    private val groupDBRepository: GroupDBRepository,
    private val callback: Callback
) {
    interface Callback {
        fun onGroupCreated()
        fun onGroupReady(group: GroupDBModel)
    }

    /**
     * Read from resources on each use, so the title follows the app's current strings.
     */
    private val name get() = TermiusApplication.getAppContext().getString(R.string.default_shared_group_name)

    /** Reports the default shared group where this device has it already. */
    suspend fun loadGroup() {
        // Nothing is reported when no shared group has that title.
        val group = withContext(Dispatchers.IO) { groupDBRepository.getAll().firstOrNull { it.isShared && it.title == name } }
        group?.let(callback::onGroupReady)
    }

    suspend fun createGroup() {
        // The same model instance goes to the repository and then to onGroupReady.
        val group = GroupDBModel(name, null, null, null).apply { isShared = true }
        withContext(Dispatchers.IO) { repository.createGroup(group) }
        // onGroupCreated comes before onGroupReady; if the create call throws, neither is called
        // and the exception reaches the caller.
        callback.onGroupCreated()
        callback.onGroupReady(group)
    }
}
