/*
 * Reads the snippets for the given ids on dispatcher and wraps each in a SnippetItem. The callback
 * gets the list in the caller's coroutine context once withContext returns.
 */
package interactors

import app.repository.SnippetDBRepository
import com.server.auditor.ssh.client.models.SnippetItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Loads the snippets to be shared. */
class SnippetInteractor(
    private val repository: SnippetDBRepository,
    private val dispatcher: CoroutineDispatcher,
    private val callback: Callback
) {
    interface Callback {
        fun onSnippetItemsListReady(snippets: List<SnippetItem>)
    }

    suspend fun loadSnippetItems(ids: LongArray) {
        callback.onSnippetItemsListReady(withContext(dispatcher) { repository.getByIds(ids).map { SnippetItem(it) } })
    }
}
