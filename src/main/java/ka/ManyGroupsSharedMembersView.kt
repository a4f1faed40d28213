/*
 * Declares what the presenter of the shared-members screen can show, and a view state that
 * forwards each call under a string tag. Close is the only once(...) call.
 */
package ka

import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import moxy.MvpView
import views.CommandViewState

/** The team's members who now see the groups just shared. */
interface ManyGroupsSharedMembersView : MvpView {
    fun showEmptyState()
    fun showMembers(items: List<TeamMemberItem>)
    fun enableDoneButton()
    fun showSharedMembers(groups: List<GroupDBModel>)
    fun close()
}

/** The view state of ManyGroupsSharedMembersView. */
class ManyGroupsSharedMembersViewState : CommandViewState<ManyGroupsSharedMembersView>(), ManyGroupsSharedMembersView {
    /**
     * The empty state uses the tag "showMembers", the same tag as showMembers, so the two go under
     * one key.
     */
    override fun showEmptyState() = state("showMembers") { it.showEmptyState() }
    override fun showMembers(items: List<TeamMemberItem>) = state("showMembers") { it.showMembers(items) }
    override fun enableDoneButton() = state("enableDoneButton") { it.enableDoneButton() }
    override fun showSharedMembers(groups: List<GroupDBModel>) = state("showSharedMembers") { it.showSharedMembers(groups) }
    override fun close() = once("close") { it.close() }
}
