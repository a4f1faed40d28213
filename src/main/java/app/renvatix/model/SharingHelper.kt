package app.renvatix.model

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel
import android.util.LongSparseArray
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.HostApiAdapter
import kotlinx.coroutines.CoroutineScope

class SharingHelper {

    /**
     * This is an inner class so it can call the enclosing shareRecursively. The scope argument is
     * not used.
     */
    private inner class ShareRecursivelyCoroutine(
        private val model: ShareModel,
        private val silently: Boolean
    ) : suspend (CoroutineScope) -> ShareOutcome {

        override suspend fun invoke(scope: CoroutineScope): ShareOutcome {
            return shareRecursively(model, silently)
        }
    }

    private class NotifySuccessCoroutine(
        private val callback: ShareCallback,
        private val result: ShareResult
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // Callers must pass a ShareResult.Success here, because any other result makes this
            // cast throw ClassCastException.
            callback.onSuccess((result as ShareResult.Success).message)
        }
    }

    private class NotifyUnknownErrorCoroutine(
        private val callback: ShareCallback
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // The exception is not consulted here, so the user always sees the generic sharing
            // error.
            val msg = TermiusApplication.getTermiusAppContext()
                .getString(R.string.unknown_error_happened_while_sharing)
            callback.onError(msg)
        }
    }

    private class NotifyExceptionMessageCoroutine(
        private val callback: ShareCallback,
        private val exception: Exception
    ) : suspend (CoroutineScope) -> Unit {

        // Falls back to a generic message when the exception carries none
        override suspend fun invoke(scope: CoroutineScope) {
            val msg = exception.message ?: TermiusApplication.getTermiusAppContext()
                .getString(R.string.unknown_error_happened_while_sharing)
            callback.onError(msg)
        }
    }

    private inner class CanShareGroupSilentlyFirst(
        private val executor: ShareExecutor,
        private val model: GroupDBModel,
        private val callback: ShareCallback
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            executor.execute(ShareGroupFromCheck())
        }

        private inner class ShareGroupFromCheck : () -> Unit {
            override fun invoke() {
                // This always shares silently, whatever flag the caller of the check had.
                shareGroupNow(model, true, callback)
            }
        }
    }

    private inner class CanShareGroupSilentlySecond(
        private val executor: ShareExecutor,
        private val ids: Array<Long>,
        private val model: GroupDBModel,
        private val silently: Boolean,
        private val callback: ShareCallback
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            executor.executeForIds(ids, ShareRecursivelyFromCheck())
        }

        private inner class ShareRecursivelyFromCheck : () -> Unit {
            override fun invoke() {
                // Unlike the first check, this passes the caller's silently flag through and
                // shares to the given ids only.
                shareGroupToHosts(model, ids, silently, callback)
            }
        }
    }

    private class CanShareGroupSilentlyError(
        private val callback: ShareCallback,
        private val throwable: Throwable
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // This falls back to the generic sharing error when the throwable has no message.
            val msg = throwable.message ?: TermiusApplication.getTermiusAppContext()
                .getString(R.string.unknown_error_happened_while_sharing)
            callback.onError(msg)
        }
    }

    private class IdentitySshKeyMatches(
        private val keyId: Long
    ) : (IdentityDBModel) -> Boolean {

        override fun invoke(identity: IdentityDBModel): Boolean {
            // This matches only shared identities that use the given SSH key. The next two key
            // predicates apply the same rule.
            return identity.isShared && identity.sshKeyId == keyId
        }
    }

    private class SharedSshConfigMatchesIdentity(
        private val model: IdentityDBModel
    ) : (SharedSshConfigIdentityDBModel) -> Boolean {

        override fun invoke(sharedSshConfigIdentity: SharedSshConfigIdentityDBModel): Boolean {
            // This matches shared SSH config links belonging to this identity's database id.
            return sharedSshConfigIdentity.identityId == model.idInDatabase && sharedSshConfigIdentity.isShared
        }
    }

    private class IdentitySshKeyMatchesAlt(
        private val keyId: Long
    ) : (IdentityDBModel) -> Boolean {

        override fun invoke(identity: IdentityDBModel): Boolean {
            return identity.isShared && identity.sshKeyId == keyId
        }
    }

    private class SharedTelnetConfigMatchesIdentity(
        private val model: IdentityDBModel
    ) : (SharedTelnetConfigIdentityDBModel) -> Boolean {

        override fun invoke(sharedTelnetConfigIdentity: SharedTelnetConfigIdentityDBModel): Boolean {
            // This matches shared Telnet config links belonging to this identity's database id.
            return sharedTelnetConfigIdentity.identityId == model.idInDatabase &&
                    sharedTelnetConfigIdentity.isShared
        }
    }

    private class IdentitySshKeyMatchesThird(
        private val keyId: Long
    ) : (IdentityDBModel) -> Boolean {

        override fun invoke(identity: IdentityDBModel): Boolean {
            return identity.isShared && identity.sshKeyId == keyId
        }
    }

    // Matches shared tag links whose host is not among the shared hosts
    private class TagHostUnsharedFilter(
        private val model: ShareModel
    ) : (TagHostDBModel) -> Boolean {

        override fun invoke(tagHost: TagHostDBModel): Boolean {
            // This also matches when the linked host is absent from model.hosts or is present but
            // not shared.
            return tagHost.isShared && FilterUtils.filter(
                model.hosts,
                TagHostSharedHostFilter(tagHost)
            ).isEmpty()
        }

        private class TagHostSharedHostFilter(
            private val tagHost: TagHostDBModel
        ) : (HostDBModel) -> Boolean {
            override fun invoke(host: HostDBModel): Boolean {
                return tagHost.hostId == host.idInDatabase && host.isShared
            }
        }
    }

    private class SharedSshConfigIdentityById(
        private val id: Long
    ) : (SharedSshConfigIdentityDBModel) -> Boolean {

        override fun invoke(it: SharedSshConfigIdentityDBModel): Boolean {
            // Matching is by raw identity id rather than by model, and an unshared link never
            // matches.
            return it.identityId == id && it.isShared
        }
    }

    // Matches shared tags that no shared tag link to a shared host uses
    private class TagSharedFilter(
        private val model: ShareModel
    ) : (TagDBModel) -> Boolean {

        override fun invoke(tag: TagDBModel): Boolean {
            // This also matches a shared tag with no links at all, since the filtered list is then
            // empty.
            return tag.isShared && FilterUtils.filter(
                model.tagHosts,
                TagHostSharedWithTagFilter(tag, model)
            ).isEmpty()
        }

        private class TagHostSharedWithTagFilter(
            private val tag: TagDBModel,
            private val model: ShareModel
        ) : (TagHostDBModel) -> Boolean {
            override fun invoke(tagHost: TagHostDBModel): Boolean {
                // A link counts only if it is shared, points at this tag, and its host is in
                // model.hosts and shared.
                return tagHost.isShared && tagHost.tagId == tag.idInDatabase &&
                        model.hosts.indexOfKey(tagHost.hostId) >= 0 &&
                        model.hosts[tagHost.hostId].isShared
            }
        }
    }

    private class SharedTelnetConfigIdentityById(
        private val id: Long
    ) : (SharedTelnetConfigIdentityDBModel) -> Boolean {

        override fun invoke(it: SharedTelnetConfigIdentityDBModel): Boolean {
            return it.identityId == id && it.isShared
        }
    }

    private class SharedSshConfigIdentityByIdAlt(
        private val id: Long
    ) : (SharedSshConfigIdentityDBModel) -> Boolean {

        override fun invoke(it: SharedSshConfigIdentityDBModel): Boolean {
            return it.identityId == id && it.isShared
        }
    }

    private class ProxyIdentityFilter(
        private val model: IdentityDBModel
    ) : (ProxyDBModel) -> Boolean {

        override fun invoke(proxy: ProxyDBModel): Boolean {
            // This matches only shared proxies that reference this identity.
            return proxy.identityId == model.idInDatabase && proxy.isShared
        }
    }

    /** Where hosts are read and written, so that the next sync sends the changes. */
    val hostReadAdapter: HostsDBAdapter get() = App.getInstance().hostDBAdapter
    val hostWriteAdapter: HostApiAdapter get() = App.getInstance().hostDBWriter

    /** Told how a share or a move ended; may be called on a worker thread. */
    interface ShareCallback {
        fun onSuccess(message: String)
        fun onError(message: String)
    }

    /** Runs a share once the caller has checked that it may go ahead. */
    interface ShareExecutor {
        fun execute(action: () -> Unit)
        fun executeForIds(ids: Array<Long>, action: () -> Unit)
    }

    sealed class ShareResult {
        class Success(val message: String) : ShareResult()
        class Failure(val message: String) : ShareResult()
    }

    /**
     * After hosts are moved into a group they take its sharing: a shared group shares them, an
     * unshared one unshares them.
     */
    fun finishMoveToGroup(group: GroupDBModel, showToast: Boolean, callback: ShareCallback) {
        if (group.isShared) {
            shareGroupNow(group, !showToast, callback)
            return
        }
        for (host in hostsOf(group, null)) {
            if (host.isShared) {
                host.isShared = false
                hostWriteAdapter.putItem(host)
            }
        }
        callback.onSuccess(TermiusApplication.getTermiusAppContext().getString(R.string.hosts_moved_to_group, group.title))
    }

    private fun hostsOf(group: GroupDBModel, ids: Array<Long>?): List<HostDBModel> =
        hostReadAdapter.itemListWhichNotDeleted.filter {
            it.groupId == group.idInDatabase && (ids == null || ids.contains(it.idInDatabase))
        }

    private fun modelOf(group: GroupDBModel, ids: Array<Long>?): ShareModel {
        val hosts = LongSparseArray<HostDBModel>()
        hostsOf(group, ids).forEach { hosts.put(it.idInDatabase, it) }
        val tagHosts = App.getInstance().tagHostDBAdapter.itemListWhichNotDeleted.filter { hosts.indexOfKey(it.hostId) >= 0 }
        return ShareModel(group, hosts, tagHosts)
    }

    /** Marks the group, its hosts and their tag links shared; the next sync sends them. */
    private fun shareRecursively(model: ShareModel, silently: Boolean): ShareOutcome {
        model.group.isShared = true
        App.getInstance().groupApiAdapter.putItem(model.group)
        for (i in 0 until model.hosts.size()) {
            val host = model.hosts.valueAt(i)
            host.isShared = true
            hostWriteAdapter.putItem(host)
        }
        for (tagHost in model.tagHosts) {
            tagHost.isShared = true
            App.getInstance().tagHostDBAdapter.update(tagHost)
        }
        val message = TermiusApplication.getTermiusAppContext().getString(R.string.group_shared, model.group.title)
        return ShareOutcome(ShareResult.Success(message))
    }

    private fun shareGroupNow(group: GroupDBModel, silently: Boolean, callback: ShareCallback) {
        val outcome = shareRecursively(modelOf(group, null), silently)
        callback.onSuccess((outcome.result as ShareResult.Success).message)
    }

    private fun shareGroupToHosts(group: GroupDBModel, ids: Array<Long>, silently: Boolean, callback: ShareCallback) {
        val outcome = shareRecursively(modelOf(group, ids), silently)
        callback.onSuccess((outcome.result as ShareResult.Success).message)
    }
}
