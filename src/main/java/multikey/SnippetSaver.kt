/*
 * saveSnippet checks three things in order: the edit right, a non-blank label, then the rename of
 * the trimmed label on the IO dispatcher. If all three pass, it tracks the event, starts a full
 * sync and notifies the listener; otherwise it only calls onMultiKeyNotSaved.
 */
package multikey

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import repositories.MultiKeyRepository

/** Saves the multi-key editor's label and syncs it; only a member who may edit the team's keys saves. */
class SnippetSaver(
    private val repository: MultiKeyRepository,
    private val analyticsTracker: AnalyticsTracker,
    private val syncServiceHelper: SyncServiceHelper,
    private val ioDispatcher: CoroutineDispatcher,
    private val listener: Listener,
) {
    interface Listener {
        fun onMultiKeySaved()
        fun onMultiKeyNotSaved()
    }

    suspend fun saveSnippet(id: Long, label: String, canEdit: Boolean) {
        // && short-circuits, so without the edit right, or with a label such as "   ", the
        // repository is never called and nothing is saved.
        val saved = canEdit && label.isNotBlank() &&
            withContext(ioDispatcher) { repository.rename(id, label.trim()) }
        if (saved) {
            analyticsTracker.trackEvent("multikey_saved")
            syncServiceHelper.startFullSync()
            listener.onMultiKeySaved()
        } else {
            listener.onMultiKeyNotSaved()
        }
    }
}
