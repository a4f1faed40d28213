package groupapi

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.GroupDBModel

/** Stores a new group for the next sync to send to the backend. */
class CreateGroupApiRepository {
    fun createGroup(group: GroupDBModel): Long = App.getInstance().groupApiAdapter.postItem(group)
}
