package app.renvatix.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.database.models.GroupDBModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Starts moving hosts to a group off the main thread, for as long as the screen lives. */
object MoveHostsToGroup {
    @JvmStatic
    fun move(owner: LifecycleOwner, hostIds: Array<Long>, group: GroupDBModel, callback: SharingHelper.ShareCallback) {
        owner.lifecycleScope.launch(Dispatchers.IO) {
            moveHostsToGroupCoroutine(hostIds, SharingHelper(), group, true, callback)
        }
    }
}
