package app.repository

import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import com.server.auditor.ssh.client.synchronization.api.adapters.SnippetPackageApiAdapter

/** The snippet packages stored on this device; changes go through the API adapter. */
class PackageDBRepository(private val dbAdapter: SnippetPackageDBAdapter, private val apiAdapter: SnippetPackageApiAdapter) {
    fun getByIds(ids: LongArray): List<SnippetPackageDBModel> = ids.toList().mapNotNull { dbAdapter.getItemByLocalId(it) }

    fun save(snippetPackage: SnippetPackageDBModel) = apiAdapter.putItem(snippetPackage)
}
