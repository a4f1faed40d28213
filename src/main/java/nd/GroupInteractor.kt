package nd

import android.content.Context
import app.repository.team.GroupRepository
import com.server.auditor.ssh.client.R

/** Offers the name of the group a new team shares first: the default name, numbered while a group has it. */
class GroupInteractor(
    private val repository: GroupRepository,
    private val onDataReceivedCallback: Callback
) {
    interface Callback {
        fun onGotDefaultSharedGroupName(defaultGroupName: String)
        fun onGroupParameters(groupParameters: GroupRepository.Parameters.GroupParameters)
    }

    suspend fun requestDefaultGroupName(context: Context) {
        val base = context.getString(R.string.default_shared_group_name)
        val taken = repository.groupTitles()
        val name = generateSequence(1) { it + 1 }.map { if (it == 1) base else "$base $it" }.first { it !in taken }
        onDataReceivedCallback.onGotDefaultSharedGroupName(name)
    }
}
