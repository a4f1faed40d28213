/*
 * Reassigns hosts, looked up by local id, to a group and saves each one, then hands off to the
 * sharing helper to finish the move. Any exception, such as a failed cast, ends the work and
 * reaches callback.onError on the main dispatcher.
 */
package app.renvatix.model

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun moveHostsToGroupCoroutine(
    hostsId: Array<Long>,
    helper: SharingHelper,
    dbGroup: GroupDBModel,
    showToast: Boolean,
    callback: SharingHelper.ShareCallback
) {
    try {
        // A failed cast throws here before any host is saved, while a failure in putItem below
        // leaves the hosts saved before it in place.
        val hosts = hostsId.map { helper.hostReadAdapter.getItemByLocalId(it) as HostDBModel }
        hosts.forEach {
            it.groupId = dbGroup.idInDatabase

            helper.hostWriteAdapter.putItem(it)
        }
        helper.finishMoveToGroup(dbGroup, showToast, callback)
    } catch (ex: Exception) {
        // Errors are reported on the main thread
        withContext(Dispatchers.Main) {
            // When the exception has no message, a localized generic sharing error is sent
            // instead.
            val message = ex.message ?: TermiusApplication.getTermiusAppContext()
                .getString(R.string.unknown_error_happened_while_sharing)
            callback.onError(message)
        }
    }
}
