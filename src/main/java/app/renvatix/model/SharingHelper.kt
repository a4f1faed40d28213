/*
 * Marks groups, hosts, tags, config-identity links, identities, SSH keys and certificates as
 * shared with a team, or takes that sharing away, and writes each change through the app's
 * adapters. Sharing walks down from a group: modelOf gathers the group's subgroups, its hosts
 * (optionally narrowed to given ids) and their tag links into a ShareModel. shareRecursively then
 * marks them, plus the credentials their configs reach unless the group's sharing mode is
 * NO_CREDENTIALS_SHARING. Unsharing goes the other way: owners lose the flag first, then
 * unshareUnused sweeps whatever stays shared that no shared host or group still uses. Results
 * reach callers through ShareCallback and consent comes through ShareExecutor, with small function
 * classes wrapping each step as a coroutine body or a filter predicate.
 */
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
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Keeps no state of its own; every adapter getter calls App.getInstance() again on each access.
 */
class SharingHelper {

    /**
     * Inner, so it can reach shareRecursively on the outer instance. The scope argument is
     * ignored, so shareNow can run it under runBlocking and shareGroup under withContext.
     */
    private inner class ShareRecursivelyCoroutine(
        private val model: ShareModel,
        private val silently: Boolean
    ) : suspend (CoroutineScope) -> ShareOutcome {

        override suspend fun invoke(scope: CoroutineScope): ShareOutcome {
            return shareRecursively(model, silently)
        }
    }

    /**
     * Passes on the message of a Success result. The cast throws for any other ShareResult, and
     * shareNow's catch then reports that exception through onError.
     */
    private class NotifySuccessCoroutine(
        private val callback: ShareCallback,
        private val result: ShareResult
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            callback.onSuccess((result as ShareResult.Success).message)
        }
    }

    /**
     * Reports the generic sharing error string whatever went wrong, without reading any exception.
     */
    private class NotifyUnknownErrorCoroutine(
        private val callback: ShareCallback
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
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

    /**
     * Only hands the executor a deferred action, so the share runs whenever the executor invokes
     * it, possibly after this coroutine has returned. That action shares the whole group with
     * silently set to true.
     */
    private inner class CanShareGroupSilentlyFirst(
        private val executor: ShareExecutor,
        private val model: GroupDBModel,
        private val callback: ShareCallback
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            executor.confirm(ShareGroupFromCheck())
        }

        private inner class ShareGroupFromCheck : () -> Unit {
            override fun invoke() {
                shareGroupNow(model, true, callback)
            }
        }
    }

    /**
     * Like the first check, but it asks with host ids, and the deferred action shares only those
     * of the group's hosts through shareGroupToHosts.
     */
    private inner class CanShareGroupSilentlySecond(
        private val executor: ShareExecutor,
        private val ids: Array<Long>,
        private val model: GroupDBModel,
        private val silently: Boolean,
        private val callback: ShareCallback
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            executor.confirmWithHosts(ids, ShareRecursivelyFromCheck())
        }

        private inner class ShareRecursivelyFromCheck : () -> Unit {
            override fun invoke() {
                shareGroupToHosts(model, ids, silently, callback)
            }
        }
    }

    /**
     * Uses the throwable's message if it has one, otherwise the generic sharing error string.
     */
    private class CanShareGroupSilentlyError(
        private val callback: ShareCallback,
        private val throwable: Throwable
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            val msg = throwable.message ?: TermiusApplication.getTermiusAppContext()
                .getString(R.string.unknown_error_happened_while_sharing)
            callback.onError(msg)
        }
    }

    /**
     * True only for a shared identity whose sshKeyId equals keyId; an identity with no key never
     * matches.
     */
    private class IdentitySshKeyMatches(
        private val keyId: Long
    ) : (IdentityDBModel) -> Boolean {

        override fun invoke(identity: IdentityDBModel): Boolean {
            return identity.isShared && identity.sshKeyId == keyId
        }
    }

    /**
     * True for a shared SSH config link that points at the identity's local database id.
     */
    private class SharedSshConfigMatchesIdentity(
        private val model: IdentityDBModel
    ) : (SharedSshConfigIdentityDBModel) -> Boolean {

        override fun invoke(sharedSshConfigIdentity: SharedSshConfigIdentityDBModel): Boolean {
            return sharedSshConfigIdentity.identityId == model.idInDatabase && sharedSshConfigIdentity.isShared
        }
    }

    /**
     * Same test as IdentitySshKeyMatches; identityMatchesKey delegates to this one.
     */
    private class IdentitySshKeyMatchesAlt(
        private val keyId: Long
    ) : (IdentityDBModel) -> Boolean {

        override fun invoke(identity: IdentityDBModel): Boolean {
            return identity.isShared && identity.sshKeyId == keyId
        }
    }

    /**
     * True for a shared telnet config link that points at the identity's local database id.
     */
    private class SharedTelnetConfigMatchesIdentity(
        private val model: IdentityDBModel
    ) : (SharedTelnetConfigIdentityDBModel) -> Boolean {

        override fun invoke(sharedTelnetConfigIdentity: SharedTelnetConfigIdentityDBModel): Boolean {
            return sharedTelnetConfigIdentity.identityId == model.idInDatabase &&
                    sharedTelnetConfigIdentity.isShared
        }
    }

    /**
     * Same test as IdentitySshKeyMatches.
     */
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

        /**
         * For each shared link this scans model.hosts for a shared host with the link's host id.
         * For example, a shared link to host 5 while host 5 is unshared yields an empty scan, so
         * the link matches and unshareUnused unshares it.
         */
        override fun invoke(tagHost: TagHostDBModel): Boolean {
            return tagHost.isShared && FilterUtils.filter(
                model.hosts,
                TagHostSharedHostFilter(tagHost)
            ).isEmpty()
        }

        /**
         * Matches the host this link points at, and only while that host is shared.
         */
        private class TagHostSharedHostFilter(
            private val tagHost: TagHostDBModel
        ) : (HostDBModel) -> Boolean {
            override fun invoke(host: HostDBModel): Boolean {
                return tagHost.hostId == host.idInDatabase && host.isShared
            }
        }
    }

    /**
     * Lets unshareUnused keep an identity shared while any shared SSH config link still names it.
     */
    private class SharedSshConfigIdentityById(
        private val id: Long
    ) : (SharedSshConfigIdentityDBModel) -> Boolean {

        override fun invoke(it: SharedSshConfigIdentityDBModel): Boolean {
            return it.identityId == id && it.isShared
        }
    }

    // Matches shared tags that no shared tag link to a shared host uses
    private class TagSharedFilter(
        private val model: ShareModel
    ) : (TagDBModel) -> Boolean {

        /**
         * For example, shared tag 7 whose only shared link points at an unshared host finds no
         * qualifying link, so it matches and gets unshared.
         */
        override fun invoke(tag: TagDBModel): Boolean {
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
                // The indexOfKey check comes before the lookup because LongSparseArray.get returns
                // null for a missing key, and the following isShared read would then fail.
                return tagHost.isShared && tagHost.tagId == tag.idInDatabase &&
                        model.hosts.indexOfKey(tagHost.hostId) >= 0 &&
                        model.hosts[tagHost.hostId].isShared
            }
        }
    }

    /**
     * Telnet counterpart of SharedSshConfigIdentityById, used in the same identity check in
     * unshareUnused.
     */
    private class SharedTelnetConfigIdentityById(
        private val id: Long
    ) : (SharedTelnetConfigIdentityDBModel) -> Boolean {

        override fun invoke(it: SharedTelnetConfigIdentityDBModel): Boolean {
            return it.identityId == id && it.isShared
        }
    }

    /**
     * Same test as SharedSshConfigIdentityById.
     */
    private class SharedSshConfigIdentityByIdAlt(
        private val id: Long
    ) : (SharedSshConfigIdentityDBModel) -> Boolean {

        override fun invoke(it: SharedSshConfigIdentityDBModel): Boolean {
            return it.identityId == id && it.isShared
        }
    }

    /**
     * True for a shared proxy that uses the identity; internal, so code elsewhere in the module
     * can build it.
     */
    internal class ProxyIdentityFilter(
        private val model: IdentityDBModel
    ) : (ProxyDBModel) -> Boolean {

        override fun invoke(proxy: ProxyDBModel): Boolean {
            return proxy.identityId == model.idInDatabase && proxy.isShared
        }
    }

    /** Where hosts are read and written, so that the next sync sends the changes. */
    val hostReadAdapter: HostsDBAdapter get() = App.getInstance().hostDBAdapter
    val hostWriteAdapter: HostApiAdapter get() = App.getInstance().hostDBWriter
    /**
     * Re-read on each access, like the host adapters above.
     */
    private val app: App get() = App.getInstance()

    /** Told how a share or a move ended. */
    interface ShareCallback {
        fun onSuccess(message: String)
        fun onError(message: String)
    }

    /** Asks the user before a share goes ahead, and runs it on consent. */
    interface ShareExecutor {
        fun confirm(action: () -> Unit)
        /**
         * The ids are local host ids; once consent is given, only those of the group's hosts are
         * shared.
         */
        fun confirmWithHosts(ids: Array<Long>, action: () -> Unit)
    }

    /**
     * shareRecursively only builds Success; shareGroup builds Failure from a caught exception's
     * message.
     */
    sealed class ShareResult {
        class Success(val message: String) : ShareResult()
        class Failure(val message: String) : ShareResult()
    }

    /** Asks through the executor, then shares the group with the team and tells the callback. */
    fun startSharing(group: GroupDBModel, silently: Boolean, executor: ShareExecutor, callback: ShareCallback) {
        // Main.immediate runs the confirmation step right away when already on the main thread.
        // The try covers only that step; exceptions inside the deferred share are caught by
        // shareNow.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            try {
                CanShareGroupSilentlyFirst(executor, group, callback).invoke(this)
            } catch (e: Exception) {
                CanShareGroupSilentlyError(callback, e).invoke(this)
            }
        }
    }

    /** Shares the group with the team without asking; for callers that asked already. */
    suspend fun shareGroup(group: GroupDBModel, silently: Boolean, dispatcher: CoroutineDispatcher): ShareResult =
        try {
            // withContext runs the database writes on the caller's dispatcher, and .result unwraps
            // the ShareOutcome. Passing null ids takes every host of the group and its subgroups.
            withContext(dispatcher) { ShareRecursivelyCoroutine(modelOf(group, null), silently).invoke(this) }.result
        } catch (e: Exception) {
            // The message is empty when the exception carries none.
            ShareResult.Failure(e.message ?: "")
        }

    /**
     * After hosts are moved into a group they take its sharing: a shared group shares them, an
     * unshared one unshares them.
     */
    fun finishMoveToGroup(group: GroupDBModel, showToast: Boolean, callback: ShareCallback) {
        // A shared group shares the whole tree again, not only the moved hosts. showToast is
        // inverted into silently.
        if (group.isShared) {
            shareGroupNow(group, !showToast, callback)
            return
        }
        // Every shared host under the group and its subgroups loses sharing, not only the moved
        // ones, and only hosts that changed are written.
        for (host in hostsOf(group, null)) {
            if (host.isShared) {
                host.isShared = false
                hostWriteAdapter.putItem(host)
            }
        }
        // Runs after the hosts are written, so tags and credentials only they used are released in
        // the same call.
        unshareUnused()
        callback.onSuccess(TermiusApplication.getTermiusAppContext().getString(R.string.hosts_moved_to_group, group.title))
    }

    /** A host takes the given sharing; what it no longer holds shared stays with the team only while used. */
    fun updateHostShared(hostId: Long, shared: Boolean) {
        // An unknown id returns without writing anything or running the sweep.
        val host = hostReadAdapter.getItemByLocalId(hostId) ?: return
        host.isShared = shared
        hostWriteAdapter.putItem(host)
        // Sharing one host shares its tag links and those tags but not its config credentials. For
        // example, host 4 with links to tags 1 and 2 makes both links and both tags shared.
        if (shared) {
            val hosts = LongSparseArray<HostDBModel>().apply { put(hostId, host) }
            shareTags(app.tagHostDBAdapter.itemListWhichNotDeleted.filter { it.hostId == hostId }, hosts)
        } else {
            unshareUnused()
        }
    }

    /** The group, its subgroups and their hosts leave the team, and with them what only they used. */
    fun unshareGroup(group: GroupDBModel, callback: ShareCallback) {
        try {
            // Groups are picked by the parent-id tree, not by their flags, so hostsOf below still
            // finds the same hosts after they are unshared.
            for (member in withSubgroups(group)) {
                member.isShared = false
                app.groupApiAdapter.putItem(member)
            }
            for (host in hostsOf(group, null)) {
                host.isShared = false
                hostWriteAdapter.putItem(host)
            }
            unshareUnused()
            callback.onSuccess(TermiusApplication.getTermiusAppContext().getString(R.string.group_unshared, group.title))
        } catch (e: Exception) {
            // runBlocking lets this non-suspending method call the suspend notifier, and the
            // callback runs on the current thread.
            runBlocking { NotifyExceptionMessageCoroutine(callback, e).invoke(this) }
        }
    }

    /** What a share may take along with a package. */
    class SharingOptions(val withSnippets: Boolean)

    /**
     * Snippets go along with a package by default.
     */
    fun getDefaultOptions() = SharingOptions(withSnippets = true)

    /** Shares the package, with the snippets in it unless the options leave them, and notes them in the snapshot. */
    fun sharePackage(snippetPackage: SnippetPackageDBModel, snapshot: SharingSnapshot, options: SharingOptions) {
        snippetPackage.isShared = true
        app.snippetPackageApiAdapter.putItem(snippetPackage)
        /**
         * The package id is recorded before the options check, so the snapshot lists the package
         * even when its snippets stay private.
         */
        snapshot.packageIds += snippetPackage.idInDatabase
        if (!options.withSnippets) return
        for (snippet in app.snippetDBRepository.getByPackageId(snippetPackage.idInDatabase)) {
            snippet.isShared = true
            app.snippetApiAdapter.putItem(snippet)
            snapshot.snippetIds += snippet.idInDatabase
        }
    }

    /** Every group and host leaves the team, and with them what only they used. */
    fun unshareEverything() {
        // Each unshareGroup runs its own sweep, and the no-op callback drops both its success and
        // its error messages.
        for (group in app.groupDBAdapter.itemListWhichNotDeleted.filter { it.isShared }) {
            unshareGroup(group, object : ShareCallback {
                override fun onSuccess(message: String) = Unit
                override fun onError(message: String) = Unit
            })
        }
        // Hosts still shared outside the unshared groups are unshared one by one, and each one
        // starts another sweep.
        hostReadAdapter.itemListWhichNotDeleted.filter { it.isShared }.forEach { updateHostShared(it.idInDatabase, false) }
    }

    /** Whether a shared identity uses the key. */
    fun identityMatchesKey(identity: IdentityDBModel, keyId: Long): Boolean = IdentitySshKeyMatchesAlt(keyId).invoke(identity)

    /**
     * Depth first with the group itself at the head, which is why modelOf drops the first element
     * to get the subgroups. The tree must have no cycle, or this recursion never ends.
     */
    private fun withSubgroups(group: GroupDBModel): List<GroupDBModel> =
        listOf(group) + app.groupDBAdapter.getItemsListByGroupId(group.idInDatabase).flatMap { withSubgroups(it) }

    /** The hosts of the group and of its subgroups, or only those of them with the given ids. */
    private fun hostsOf(group: GroupDBModel, ids: Array<Long>?): List<HostDBModel> {
        // Null ids takes every host in the tree. With ids, a listed host outside the tree is never
        // picked: ids [3, 9] against a group holding hosts 3 and 4 yields only host 3.
        val groupIds = withSubgroups(group).map { it.idInDatabase }
        return hostReadAdapter.itemListWhichNotDeleted.filter {
            it.groupId in groupIds && (ids == null || ids.contains(it.idInDatabase))
        }
    }

    private fun modelOf(group: GroupDBModel, ids: Array<Long>?): ShareModel {
        val hosts = LongSparseArray<HostDBModel>()
        hostsOf(group, ids).forEach { hosts.put(it.idInDatabase, it) }
        // Keeps only tag links whose host was collected above.
        val tagHosts = app.tagHostDBAdapter.itemListWhichNotDeleted.filter { hosts.indexOfKey(it.hostId) >= 0 }
        return ShareModel(group, hosts, tagHosts, withSubgroups(group).drop(1))
    }

    /**
     * Marks the group, its subgroups, their hosts and the hosts' tags shared. Unless the group's
     * sharing mode keeps credentials private, the identities of their configs go too, with their
     * keys and certificates. The next sync sends them.
     */
    private fun shareRecursively(model: ShareModel, silently: Boolean): ShareOutcome {
        for (group in listOf(model.group) + model.subgroups) {
            group.isShared = true
            app.groupApiAdapter.putItem(group)
        }
        // Collects the SSH and telnet config ids of the groups and hosts as pairs. mapNotNull
        // later drops missing ids and toSet drops duplicates, so two hosts sharing config 12 give
        // it once.
        val configs = (listOf(model.group) + model.subgroups).map { it.sshConfigId to it.telnetConfigId }.toMutableList()
        for (i in 0 until model.hosts.size()) {
            val host = model.hosts.valueAt(i)
            host.isShared = true
            hostWriteAdapter.putItem(host)
            configs += host.sshConfigId to host.telnetConfigId
        }
        shareTags(model.tagHosts, model.hosts)
        // Only the top group's sharing mode is read; the subgroups' modes never are.
        if (model.group.sharingMode != NO_CREDENTIALS_SHARING) {
            shareCredentials(configs.mapNotNull { it.first }.toSet(), configs.mapNotNull { it.second }.toSet())
        }
        val message = TermiusApplication.getTermiusAppContext().getString(R.string.group_shared, model.group.title)
        return ShareOutcome(ShareResult.Success(message))
    }

    /**
     * A tag becomes shared as soon as any of the given links references it. Tags are matched by id
     * against the full tag list.
     */
    private fun shareTags(tagHosts: List<TagHostDBModel>, hosts: LongSparseArray<HostDBModel>) {
        for (tagHost in tagHosts) {
            tagHost.isShared = true
            app.tagHostDBAdapter.update(tagHost)
        }
        val tagIds = tagHosts.map { it.tagId }.toSet()
        for (tag in app.tagDBAdapter.itemListWhichNotDeleted.filter { it.idInDatabase in tagIds }) {
            tag.isShared = true
            app.tagDBAdapter.update(tag)
        }
    }

    private fun shareCredentials(sshConfigIds: Set<Long>, telnetConfigIds: Set<Long>) {
        val identityIds = mutableSetOf<Long>()
        // Identities reached through SSH and telnet links are gathered into one set, so an
        // identity used by both kinds is written once.
        for (link in app.sshConfigIdentityDBAdapter.itemListWhichNotDeleted.filter { it.sshConfigId in sshConfigIds }) {
            link.isShared = true
            app.sshConfigIdentityApiAdapter.putItem(link)
            identityIds += link.identityId
        }
        for (link in app.telnetConfigIdentityDBAdapter.itemListWhichNotDeleted.filter { it.telnetConfigId in telnetConfigIds }) {
            link.isShared = true
            app.telnetConfigIdentityDBAdapter.update(link)
            identityIds += link.identityId
        }
        val keyIds = mutableSetOf<Long>()
        for (identity in app.identityDBAdapter.itemListWhichNotDeleted.filter { it.idInDatabase in identityIds }) {
            identity.isShared = true
            app.identityApiAdapter.putItem(identity)
            // An identity without a key adds nothing to the keys to share.
            identity.sshKeyId?.let { keyIds += it }
        }
        for (key in app.sshKeyDBAdapter.itemListWhichNotDeleted.filter { it.idInDatabase in keyIds }) {
            key.isShared = true
            app.sshKeyApiAdapter.putItem(key)
            // Certificates follow their key into sharing.
            shareCertificates(key, true)
        }
    }

    private fun shareCertificates(key: SshKeyDBModel, shared: Boolean) {
        // The same helper sets or clears the flag on every certificate that
        // CertificateKeyMatchFilter picks for the key, so unsharing a key reuses it with false.
        for (certificate in FilterUtils.filter(app.sshCertificateDbAdapter.itemListWhichNotDeleted, CertificateKeyMatchFilter(key))) {
            certificate.setShared(shared)
            app.certificateApiAdapter.putItem(certificate)
        }
    }

    /**
     * Unshares what no shared host or group uses any more: config links of unshared owners, tag
     * links of unshared hosts, tags without such a link, identities without a shared link or
     * proxy, and keys without a shared identity, with their certificates.
     */
    private fun unshareUnused() {
        // Each list is read once. Flags later change on these same objects, so the later checks
        // see the updates made earlier in this sweep.
        val hostList = hostReadAdapter.itemListWhichNotDeleted
        val groups = app.groupDBAdapter.itemListWhichNotDeleted
        val hosts = LongSparseArray<HostDBModel>().apply { hostList.forEach { put(it.idInDatabase, it) } }
        val sshLinks = app.sshConfigIdentityDBAdapter.itemListWhichNotDeleted
        val telnetLinks = app.telnetConfigIdentityDBAdapter.itemListWhichNotDeleted
        // One entry per host and per group: its SSH config id, its telnet config id, and whether
        // it is shared.
        val owners = hostList.map { Triple(it.sshConfigId, it.telnetConfigId, it.isShared) } +
                groups.map { Triple(it.sshConfigId, it.telnetConfigId, it.isShared) }
        // True when a host or group that the config-match filters pick for these ids is shared.
        fun sharedOwner(sshConfigId: Long?, telnetConfigId: Long?): Boolean =
            FilterUtils.filter(hostList, HostConfigMatchFilter(sshConfigId, telnetConfigId)).any { it.isShared } ||
                    FilterUtils.filter(groups, GroupConfigMatchFilter(sshConfigId, telnetConfigId)).any { it.isShared }
        for ((sshConfigId, telnetConfigId, shared) in owners) {
            // Links stay when the owner itself is shared or when sharedOwner finds a shared match.
            if (shared || sharedOwner(sshConfigId, telnetConfigId)) continue
            for (link in sshLinks.filter { it.isShared && it.sshConfigId == sshConfigId }) {
                link.isShared = false
                app.sshConfigIdentityApiAdapter.putItem(link)
            }
            for (link in telnetLinks.filter { it.isShared && it.telnetConfigId == telnetConfigId }) {
                link.isShared = false
                app.telnetConfigIdentityDBAdapter.update(link)
            }
        }
        val tagHosts = app.tagHostDBAdapter.itemListWhichNotDeleted
        // The filters below read this model's hosts, tag links and identities.
        val model = ShareModel(GroupDBModel(null, null, null, null), hosts, tagHosts, emptyList(),
            app.identityDBAdapter.itemListWhichNotDeleted, app.proxyDBAdapter.itemListWhichNotDeleted)
        // Links are unshared before tags because TagSharedFilter checks link flags. A tag whose
        // last shared link went to an unshared host is therefore released in this same pass.
        for (tagHost in FilterUtils.filter(tagHosts, TagHostUnsharedFilter(model))) {
            tagHost.isShared = false
            app.tagHostDBAdapter.update(tagHost)
        }
        for (tag in FilterUtils.filter(app.tagDBAdapter.itemListWhichNotDeleted, TagSharedFilter(model))) {
            tag.isShared = false
            app.tagDBAdapter.update(tag)
        }
        // An identity picked by UnusedSharedIdentityFilter still stays shared while any shared SSH
        // or telnet link names it. The links were already unshared above, so those checks see
        // their new flags.
        for (identity in FilterUtils.filter(model.identities, UnusedSharedIdentityFilter(model))) {
            if (FilterUtils.filter(sshLinks, SharedSshConfigIdentityById(identity.idInDatabase)).isEmpty() &&
                FilterUtils.filter(telnetLinks, SharedTelnetConfigIdentityById(identity.idInDatabase)).isEmpty()) {
                identity.isShared = false
                app.identityApiAdapter.putItem(identity)
            }
        }
        // Keys are checked after identities, so a key whose identities just lost sharing is
        // released in the same pass.
        for (key in app.sshKeyDBAdapter.itemListWhichNotDeleted.filter { it.isShared }) {
            // A key is unshared when SharedIdentityInKeyFilter finds no identity for it.
            if (FilterUtils.filter(model.identities, SharedIdentityInKeyFilter(model.identities, this, key)).isEmpty()) {
                key.isShared = false
                app.sshKeyApiAdapter.putItem(key)
                // Certificates lose sharing together with their key.
                shareCertificates(key, false)
            }
        }
    }

    /**
     * Shares the whole group tree; shareGroupToHosts below narrows the hosts to the given ids.
     */
    private fun shareGroupNow(group: GroupDBModel, silently: Boolean, callback: ShareCallback) =
        shareNow(modelOf(group, null), silently, callback)

    private fun shareGroupToHosts(group: GroupDBModel, ids: Array<Long>, silently: Boolean, callback: ShareCallback) =
        shareNow(modelOf(group, ids), silently, callback)

    /**
     * runBlocking holds the calling thread until every write and the callback are done. Exceptions
     * from the share or from the success cast are sent to onError.
     */
    private fun shareNow(model: ShareModel, silently: Boolean, callback: ShareCallback) = runBlocking {
        try {
            NotifySuccessCoroutine(callback, ShareRecursivelyCoroutine(model, silently).invoke(this).result).invoke(this)
        } catch (e: Exception) {
            NotifyExceptionMessageCoroutine(callback, e).invoke(this)
        }
    }

    companion object {
        /**
         * Compared against the top group's sharingMode in shareRecursively to keep credentials out
         * of a share.
         */
        const val NO_CREDENTIALS_SHARING = "no_credentials_sharing"
    }
}
