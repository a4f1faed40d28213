package members

import account.repository.AccountUserTypeLocalInfoRepository
import app.repository.team.SlotsCountLocalInfoRepository
import model.TeamMember

/**
 * The team as this device knows it without the backend: one empty seat (null) for each of the
 * team's slots, none for an account that is not signed in.
 */
class TeamMembersLoader(
    private val userTypeRepository: AccountUserTypeLocalInfoRepository,
    private val slotsCountRepository: SlotsCountLocalInfoRepository,
    private val callback: Callback
) {
    interface Callback {
        fun onMembersLoaded(list: List<TeamMember?>)
    }

    suspend fun loadTeamMembers() {
        val seats = if (userTypeRepository.readAccountUserType().isEmpty()) 0 else slotsCountRepository.readSlotsCount()
        callback.onMembersLoaded(List(seats) { null })
    }
}
