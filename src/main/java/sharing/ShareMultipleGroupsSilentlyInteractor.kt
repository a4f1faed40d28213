/*
 * Shares a chosen set of stored groups one at a time through SharingHelper and reports the outcome
 * through ShareCallback. Both methods load every group and keep those whose idInDatabase is in the
 * given array, and the first share that is not Success ends the run with onDone. shareGroups then
 * lets SyncServiceWatchRepository decide between onSyncNeeded and onDone, while
 * shareGroupsWithSilentSync calls onSyncNeeded after each successful share and calls watch()
 * without using its result.
 */
package sharing

import app.renvatix.model.SharingHelper
import kotlinx.coroutines.CoroutineDispatcher
import repositories.GroupDBRepository
import repositories.SyncServiceWatchRepository

class ShareMultipleGroupsSilentlyInteractor(
    private val sharingHelper: SharingHelper,
    private val groupDBRepository: GroupDBRepository,
    private val syncServiceWatchRepository: SyncServiceWatchRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val callback: ShareCallback
) {
    suspend fun shareGroups(groupIds: LongArray) {
        // Ids that match no stored group are dropped without notice, so an empty array shares
        // nothing and goes straight to the sync check.
        val groupDbModels = groupDBRepository.getAll().filter { model ->
            groupIds.any {
                it == model.idInDatabase
            }
        }
        groupDbModels.forEach {
            val result = sharingHelper.shareGroup(it, true, ioDispatcher)
            if (result !is SharingHelper.ShareResult.Success) {
                callback.onDone()
                return
            }
        }
        when (syncServiceWatchRepository.watch()) {
            is SyncServiceWatchRepository.SyncResult.SyncNeeded -> {
                callback.onSyncNeeded()
            }
            else -> {
                callback.onDone()
            }
        }
    }

    suspend fun shareGroupsWithSilentSync(groupIds: LongArray) {
        val groupDbModels = groupDBRepository.getAll().filter { model ->
            groupIds.any {
                it == model.idInDatabase
            }
        }
        groupDbModels.forEach {
            val result = sharingHelper.shareGroup(it, true, ioDispatcher)
            if (result is SharingHelper.ShareResult.Success) {
                callback.onSyncNeeded()
            } else {
                callback.onDone()
                return
            }
        }
        syncServiceWatchRepository.watch()
    }

    interface ShareCallback {
        fun onDone()
        fun onSyncNeeded()
    }
}
