/*
 * loadFirstPage starts the invites request in the caller's scope, fetches members on the current
 * coroutine meanwhile, then waits for the invites. It reports failure only when both requests
 * fail. Otherwise it builds one list, members first and marked as having access, then pending
 * invites, and passes it to onExtendedTeamInvitesList.
 */
package members

import app.repository.team.ListPendingInvitesApiRepository
import app.repository.team.ListTeamMembersRepository
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import model.TeamMember

/** Lists the team's members (who have access) and its pending invitations together, a page at a time. */
class MemberInteractor(
    private val invitesRepository: ListPendingInvitesApiRepository,
    private val membersRepository: ListTeamMembersRepository,
    private val callback: Callback
) {
    interface Callback {
        fun onExtendedTeamInvitesList(items: List<TeamMemberItem>)
        fun onPagesCounted(pages: Int)
        fun onNextPageLoaded(list: List<TeamMember?>)
        fun onPreviousPageLoaded(list: List<TeamMember?>)
        fun onFailed()
    }

    /** The first page of both lists; both asked at once in [scope]. */
    suspend fun loadFirstPage(scope: CoroutineScope) {
        // Started with async so the invites call overlaps the members call below; its result, or
        // its exception, comes out of await.
        val invites = scope.async { invitesRepository.listPendingInvites() }
        val members = membersRepository.listTeamMembers()
        val invited = invites.await()
        // Fails only when neither request succeeded. One successful list is enough: members
        // succeeding while invites fail gives the members alone.
        if (members !is ListTeamMembersRepository.ListTeamMembersResult.Success &&
            invited !is ListPendingInvitesApiRepository.ListPendingInvitesResult.Success) {
            return callback.onFailed()
        }
        // A failed result or a null results list becomes empty, so the other list still goes
        // through.
        val memberItems = (members as? ListTeamMembersRepository.ListTeamMembersResult.Success)?.inviteResponse?.results.orEmpty()
            .map { TeamMemberItem(it.email, isAccessGranted = true, isPendingInvite = false) }
        val inviteItems = (invited as? ListPendingInvitesApiRepository.ListPendingInvitesResult.Success)?.inviteResponse?.results.orEmpty()
            .map { TeamMemberItem(it.email, isAccessGranted = false, isPendingInvite = true) }
        callback.onExtendedTeamInvitesList(memberItems + inviteItems)
    }
}
