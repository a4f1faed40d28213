package app.repository

import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter
import com.server.auditor.ssh.client.database.models.SnippetDBModel
import com.server.auditor.ssh.client.synchronization.api.adapters.SnippetApiAdapter

/** The snippets stored on this device; changes go through the API adapter, so the next sync sends them. */
class SnippetDBRepository(private val dbAdapter: SnippetDBAdapter, private val apiAdapter: SnippetApiAdapter) {
    fun getByIds(ids: LongArray): List<SnippetDBModel> = ids.toList().mapNotNull { dbAdapter.getItemByLocalId(it) }

    fun getByPackageId(packageId: Long): List<SnippetDBModel> = dbAdapter.itemListWhichNotDeleted.filter { it.packageId == packageId }

    fun save(snippet: SnippetDBModel) = apiAdapter.putItem(snippet)

    fun add(snippet: SnippetDBModel) = apiAdapter.postItem(snippet)

    fun getByTitle(title: String): SnippetDBModel? = dbAdapter.getDBItemByLabel(title)
}
