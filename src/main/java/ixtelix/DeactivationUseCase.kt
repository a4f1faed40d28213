package ixtelix

import app.renvatix.model.SharingHelper
import app.repository.team.FetchSharedDataRepository
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repositories.PlanRepository
import repositories.TeamInfoRepository

/**
 * Deactivates the team at the end of its trial: what the owner shared with the team stays on this
 * device as the owner's own data, the backend ends the team, and the account's plan is read anew.
 */
class DeactivationUseCase(
    private val fetchSharedDataRepository: FetchSharedDataRepository,
    private val sharingHelper: SharingHelper,
    private val databaseRepository: App,
    private val teamInformationRepository: TeamInfoRepository,
    private val planRepository: PlanRepository
) {
    sealed class Result {
        object FinishedWithoutErrors : Result()
        object NetworkError : Result()
        data class Failed(val message: String?) : Result()
    }

    suspend fun execute(): Result {
        when (val shared = fetchSharedDataRepository.fetchSharedData()) {
            is FetchSharedDataRepository.FetchResult.Success -> keepAsOwnData(shared.bulkData)
            FetchSharedDataRepository.FetchResult.Empty -> Unit
            FetchSharedDataRepository.FetchResult.Cancelled -> return Result.NetworkError
            is FetchSharedDataRepository.FetchResult.Failed -> return Result.Failed(shared.message)
            is FetchSharedDataRepository.FetchResult.Error -> return Result.Failed(shared.exception.message)
        }
        return when (val deactivation = teamInformationRepository.deactivateTeam()) {
            TeamInfoRepository.DeactivationResult.Deactivated -> {
                planRepository.refreshPlan()
                Result.FinishedWithoutErrors
            }
            TeamInfoRepository.DeactivationResult.NetworkError -> Result.NetworkError
            is TeamInfoRepository.DeactivationResult.Failed -> Result.Failed("HTTP ${deactivation.code}")
        }
    }

    /** The groups and hosts of the shared data leave the team on this device; the next sync sends them as own data. */
    private suspend fun keepAsOwnData(bulkData: BulkModelFullData) = withContext(Dispatchers.IO) {
        for (id in bulkData.sets?.get("groups").orEmpty().mapNotNull { it.id }) {
            val group = databaseRepository.groupDBAdapter.getItemByRemoteId(id) ?: continue
            sharingHelper.unshareGroup(group, object : SharingHelper.ShareCallback {
                override fun onSuccess(message: String) = Unit
                override fun onError(message: String) = Unit
            })
        }
        for (id in bulkData.sets?.get("hosts").orEmpty().mapNotNull { it.id }) {
            val host = databaseRepository.hostDBAdapter.getItemByRemoteId(id) ?: continue
            sharingHelper.updateHostShared(host.idInDatabase, false)
        }
    }
}
