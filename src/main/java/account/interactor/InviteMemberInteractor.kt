package account.interactor

import analytics.AnalyticsTracker
import app.repository.team.InviteTeamMemberApiRepository
import ee.TeamMember
import org.json.JSONObject

/**
 * Invites colleagues to the signed-in owner's team one at a time and reports the whole list of
 * this screen's invitations after each change.
 */
class InviteMemberInteractor(
    private val repository: InviteTeamMemberApiRepository,
    private val callback: Callback
) {
    interface Callback {
        fun onInvitingTeamMember(list: List<TeamMember>)
        fun onSuccessInviteTeamMember(list: List<TeamMember>)
        fun onFailedInviteTeamMember(list: List<TeamMember>)
    }

    private val members = mutableListOf<TeamMember>()

    /** The role is not sent: the backend invites everyone as a member. */
    suspend fun inviteMember(email: String, role: String) {
        val address = email.trim()
        members.add(TeamMember(address, TeamMember.Status.INVITING))
        callback.onInvitingTeamMember(members.toList())
        val index = members.lastIndex
        // The team's id is kept where saving the created team put it.
        val teamId = AnalyticsTracker.getInstance().teamId?.toString() ?: ""
        when (val result = repository.sendInviteTeamMember(teamId, address)) {
            is InviteTeamMemberApiRepository.InviteResult.Success -> {
                members[index] = members[index].copy(status = TeamMember.Status.INVITED)
                callback.onSuccessInviteTeamMember(members.toList())
            }
            is InviteTeamMemberApiRepository.InviteResult.Failed -> {
                members[index] = members[index].copy(status = TeamMember.Status.FAILED, error = reason(result.error))
                callback.onFailedInviteTeamMember(members.toList())
            }
            else -> {
                members[index] = members[index].copy(status = TeamMember.Status.FAILED)
                callback.onFailedInviteTeamMember(members.toList())
            }
        }
    }

    /** The backend's 400 body names the reason under the field it refuses, or "detail". */
    private fun reason(body: String): String = runCatching {
        val json = JSONObject(body)
        val key = json.keys().next()
        json.optJSONArray(key)?.optString(0) ?: json.optString(key)
    }.getOrDefault(body)
}
