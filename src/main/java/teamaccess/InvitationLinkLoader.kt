package teamaccess

import account.repository.AccountUserTypeLocalInfoRepository
import app.repository.team.SlotsCountLocalInfoRepository

/**
 * Decides from the stored account whether the team's invitation link may be shared: only a team
 * trial shares it; a paid team has its seats handed out by the owner in the web account.
 */
class InvitationLinkLoader(
    private val accountUserTypeRepository: AccountUserTypeLocalInfoRepository,
    private val slotsCountRepository: SlotsCountLocalInfoRepository,
    private val listener: Listener
) {
    interface Listener {
        fun onIsNotLoggedIn()
        fun onIxteLixType()
        fun onPaidTeamType(userType: Int)
    }

    suspend fun loadInvitationLink() {
        val userType = accountUserTypeRepository.readAccountUserType()
        when {
            userType.isEmpty() -> listener.onIsNotLoggedIn()
            userType == TEAM_TRIAL_USER_TYPE -> listener.onIxteLixType()
            else -> listener.onPaidTeamType(slotsCountRepository.readSlotsCount())
        }
    }

    private companion object {
        /** A team trial is stored as a trial; this screen is only reached with a team. */
        const val TEAM_TRIAL_USER_TYPE = "Trial"
    }
}
