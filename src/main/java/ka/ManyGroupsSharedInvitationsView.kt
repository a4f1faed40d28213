/*
 * Declares the calls a presenter makes on the invitation screen, and a view state that forwards
 * each one under a string tag. What the screen shows goes through state(...); progress and closing
 * go through once(...).
 */
package ka

import com.server.auditor.ssh.client.database.models.GroupDBModel
import ee.TeamMember
import moxy.MvpView
import views.CommandViewState

/** Invites colleagues to a team that has none yet, after several groups were shared with it. */
interface ManyGroupsSharedInvitationsView : MvpView {
    fun setStep(step: Int)
    fun showLoadingState()
    fun showInvitedCount(count: Int, max: Int)
    fun enableInviteButton()
    fun disableInviteButton()
    fun showProgress()
    fun showTeamMembers(list: List<TeamMember>)
    fun showSharedGroups(groups: List<GroupDBModel>)
    fun close()
}

/** The view state of ManyGroupsSharedInvitationsView. */
class ManyGroupsSharedInvitationsViewState : CommandViewState<ManyGroupsSharedInvitationsView>(), ManyGroupsSharedInvitationsView {
    override fun setStep(step: Int) = state("setStep") { it.setStep(step) }
    /**
     * The loading state is registered under the tag "showSharedGroups", the same tag that
     * showSharedGroups uses below.
     */
    override fun showLoadingState() = state("showSharedGroups") { it.showLoadingState() }
    override fun showInvitedCount(count: Int, max: Int) = state("showInvitedCount") { it.showInvitedCount(count, max) }
    /**
     * Enable and disable share the tag "inviteButton", so both go under one key.
     */
    override fun enableInviteButton() = state("inviteButton") { it.enableInviteButton() }
    override fun disableInviteButton() = state("inviteButton") { it.disableInviteButton() }
    /**
     * Progress is a once(...) call, unlike the other screen states in this class.
     */
    override fun showProgress() = once("showProgress") { it.showProgress() }
    override fun showTeamMembers(list: List<TeamMember>) = state("showTeamMembers") { it.showTeamMembers(list) }
    override fun showSharedGroups(groups: List<GroupDBModel>) = state("showSharedGroups") { it.showSharedGroups(groups) }
    override fun close() = once("close") { it.close() }
}
