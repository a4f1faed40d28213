/*
 * Marks each chosen snippet, or each chosen package and every snippet in it, as shared and saves
 * it. It then starts a full sync and waits for it to end, all on the given dispatcher. The
 * callback runs only after the sync job completes, back on the caller's context.
 */
package sharing

import app.repository.PackageDBRepository
import app.repository.SnippetDBRepository
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Shares snippets, or packages with the snippets in them, with the team: they are marked shared
 * and a full sync sends them.
 */
class SnippetSharer(
    private val snippetRepository: SnippetDBRepository,
    private val packageRepository: PackageDBRepository,
    private val syncServiceHelper: SyncServiceHelper,
    private val dispatcher: CoroutineDispatcher,
    private val callback: SharingCallback
) {
    interface SharingCallback {
        fun onSharingFinished()
    }

    suspend fun shareSnippets(ids: LongArray) {
        withContext(dispatcher) {
            snippetRepository.getByIds(ids).forEach { it.isShared = true; snippetRepository.save(it) }
            // join suspends until the sync job completes, so onSharingFinished means the sync has
            // finished, not just started.
            syncServiceHelper.startFullSync().join()
        }
        callback.onSharingFinished()
    }

    suspend fun sharePackages(ids: LongArray) {
        withContext(dispatcher) {
            for (snippetPackage in packageRepository.getByIds(ids)) {
                snippetPackage.isShared = true
                packageRepository.save(snippetPackage)
                // Snippets are found by the package's local id and marked in the same pass as
                // their package.
                snippetRepository.getByPackageId(snippetPackage.idInDatabase).forEach { it.isShared = true; snippetRepository.save(it) }
            }
            syncServiceHelper.startFullSync().join()
        }
        callback.onSharingFinished()
    }
}
