/*
 * Deletes the rows of eleven local tables on the IO dispatcher: clearLocalData takes each adapter
 * from the App singleton in a fixed order, and clear deletes every item that adapter lists as not
 * deleted plus every item it lists to sync.
 */
package cleanup

import android.content.Context
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.DBItem

/** Deletes the user's own data on this device: hosts, groups, keys, identities, snippets, rules, tags, history. */
object LocalDataCleaner {
    suspend fun clearLocalData(context: Context) = withContext(Dispatchers.IO) {
        val app = App.getInstance()
        listOf<DbAdapterAbstract<*>>(
            app.tagHostDBAdapter, app.pfRulesDBAdapter, app.hostDBAdapter, app.sshConfigDBAdapter,
            app.telnetConfigDBAdapter, app.identityDBAdapter, app.sshKeyDBAdapter, app.groupDBAdapter,
            app.tagDBAdapter, app.snippetDBAdapter, app.historyDbAdapter
        ).forEach { clear(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun clear(table: DbAdapterAbstract<*>) {
        // The cast lets delete accept the listed items. The two lists are concatenated as they
        // are, so an item present in both is passed to delete twice.
        val adapter = table as DbAdapterAbstract<DBItem>
        (adapter.itemListWhichNotDeleted + adapter.itemListToSync).forEach { adapter.delete(it) }
    }
}
