package sharing

import app.renvatix.model.SharingHelper as TeamSharing
import com.server.auditor.ssh.client.app.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sharing with the team as the debug panel calls it; the work is the team sharing helper's. */
class SharingHelper {
    /** Every shared group and host leaves the team; the next sync tells the backend. */
    suspend fun unshareEverything() = withContext(Dispatchers.IO) {
        val app = App.getInstance()
        val sharing = TeamSharing()
        val ignore = object : TeamSharing.ShareCallback {
            override fun onSuccess(message: String) = Unit
            override fun onError(message: String) = Unit
        }
        app.groupDBAdapter.itemListWhichNotDeleted.filter { it.isShared }.forEach { sharing.unshareGroup(it, ignore) }
        app.hostDBAdapter.itemListWhichNotDeleted.filter { it.isShared }.forEach { sharing.updateHostShared(it.idInDatabase, false) }
    }
}
