package logindata

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The local tables that hold the user's own data, to ask whether this device has any. */
class DbAdapters(
    private val dispatcher: CoroutineDispatcher,
    private val groupAdapter: DbAdapterAbstract<*>,
    private val hostsAdapter: DbAdapterAbstract<*>,
    private val knownHostsAdapter: DbAdapterAbstract<*>,
    private val pfRulesAdapter: DbAdapterAbstract<*>,
    private val sshConfigAdapter: DbAdapterAbstract<*>,
    private val identityAdapter: DbAdapterAbstract<*>,
    private val sshKeyAdapter: DbAdapterAbstract<*>,
    private val tagAdapter: DbAdapterAbstract<*>,
    private val hostTagAdapter: DbAdapterAbstract<*>,
    private val telnetConfigAdapter: DbAdapterAbstract<*>,
    private val lastConnectionAdapter: DbAdapterAbstract<*>,
) {
    /** Whether hosts, groups, keys, identities, rules or tags are stored here (deleted ones aside). */
    suspend fun hasPersonalData(): Boolean = withContext(dispatcher) {
        listOf(groupAdapter, hostsAdapter, pfRulesAdapter, identityAdapter, sshKeyAdapter, tagAdapter)
            .any { it.itemsCountWhichNotDeleted > 0 }
    }
}
