/*
 * Fetches the team's shared data through the repository and, on success, hands the same bulk
 * payload and Gson parser to the group source and the host source, putting both lists into one
 * Loaded result.
 */
package usecases

import app.renvatix.model.GroupContainer
import app.repository.team.FetchSharedDataRepository
import com.google.gson.Gson
import com.server.auditor.ssh.client.database.models.HostDBModel
import sources.TrialGroupsSource
import sources.TrialHostsSource

/** Counts what the team shares from the backend's copy, for a device that holds none of it. */
class CounterProcessor(
    private val sharedDataRepository: FetchSharedDataRepository,
    private val groupsSource: TrialGroupsSource,
    private val hostsSource: TrialHostsSource,
    private val dataParser: Gson
) {
    sealed class Result {
        data class Loaded(val groups: List<GroupContainer>, val hosts: List<HostDBModel>) : Result()
        object NotLoaded : Result()
    }

    /**
     * Every fetch result other than Success becomes NotLoaded, so callers never see why the fetch
     * failed.
     */
    suspend fun load(): Result = when (val shared = sharedDataRepository.fetchSharedData()) {
        is FetchSharedDataRepository.FetchResult.Success ->
            Result.Loaded(groupsSource.groups(shared.bulkData, dataParser), hostsSource.hosts(shared.bulkData, dataParser))
        else -> Result.NotLoaded
    }
}
