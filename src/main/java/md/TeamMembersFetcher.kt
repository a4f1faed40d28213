/*
 * fetchTeamMembers suspends on the repository, then maps its result to one callback method. A
 * success hands over a mutable copy of the members, a cancelled fetch is reported as a network
 * error, and any other result is reported as a failure.
 */
package md

import app.repository.team.TeamMembersRepository
import model.TeamMember

/** Fetches the team's members from the backend and tells the callback how it went. */
class TeamMembersFetcher(
    private val repository: TeamMembersRepository,
    private val callback: TeamMembersFetcherCallback
) {
    /**
     * Supplied at construction; each fetch ends in a call to exactly one of its three methods.
     */
    interface TeamMembersFetcherCallback {
        fun onSuccessTeamMembersFetched(teamMembers: MutableList<TeamMember>)
        fun onNetworkErrorDuringTeamMembersFetching()
        fun onFailedTeamMembersFetched()
    }

    suspend fun fetchTeamMembers() = when (val result = repository.fetchTeamMembers()) {
        is TeamMembersRepository.FetchResult.Success -> callback.onSuccessTeamMembersFetched(result.teamMembers.toMutableList())
        TeamMembersRepository.FetchResult.Cancelled -> callback.onNetworkErrorDuringTeamMembersFetching()
        else -> callback.onFailedTeamMembersFetched()
    }
}
