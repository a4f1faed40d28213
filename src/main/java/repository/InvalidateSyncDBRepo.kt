package repository

import synchronizer.SyncFetchPlan

/** Forgets the last sync point, so the next sync fetches everything again (the team's shared data too). */
class InvalidateSyncDBRepo(private val syncFetchPlan: SyncFetchPlan) {
    fun invalidate(hasTeamInfo: Boolean) {
        syncFetchPlan.setLastSynced(null)
    }
}
