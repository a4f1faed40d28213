package sharing

import com.server.auditor.ssh.client.app.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sharing with the team as the debug panel calls it. */
class SharingHelper {
    /** Every shared group and host leaves the team; the next sync tells the backend. */
    suspend fun unshareEverything() = withContext(Dispatchers.IO) {
        val app = App.getInstance()
        app.groupDBAdapter.itemListWhichNotDeleted.filter { it.isShared }.forEach {
            it.isShared = false
            app.groupApiAdapter.putItem(it)
        }
        app.hostDBAdapter.itemListWhichNotDeleted.filter { it.isShared }.forEach {
            it.isShared = false
            app.hostDBWriter.putItem(it)
        }
    }
}
