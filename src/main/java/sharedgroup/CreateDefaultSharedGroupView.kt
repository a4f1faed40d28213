/*
 * Pairs the screen's view contract with a view state that records each call as a command for the
 * view. Calls that set the same part of the screen are recorded under one key: the three progress
 * calls share one, hiding and showing members share another, and enabling and disabling submit a
 * third. Errors and closing the screen are recorded once rather than as state.
 */
package sharedgroup

import app.renvatix.model.GroupContainer
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import model.TeamMember
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import views.CommandViewState

/** The new team's default shared group: its members and pending invitations, and inviting more. */
interface CreateDefaultSharedGroupView : MvpView {
    /**
     * Moxy's AddToEndSingle keeps only the latest call of each method for a view that attaches
     * later, while OneExecution calls reach the view once.
     */
    @AddToEndSingle fun showLoading()
    @AddToEndSingle fun showContent()
    @AddToEndSingle fun hideProgress()
    @AddToEndSingle fun showInviteProgress()
    @AddToEndSingle fun showStep(step: Int)
    @AddToEndSingle fun showNoMembersMessage()
    @AddToEndSingle fun showNoPendingInvites()
    @AddToEndSingle fun hideMembersList()
    @AddToEndSingle fun showEmptyMembers()
    @AddToEndSingle fun showMembers(members: List<TeamMemberItem>)
    @AddToEndSingle fun addTeamMembers(members: List<TeamMember?>)
    @AddToEndSingle fun showPaging(currentPage: Int, lastPage: Int)
    @AddToEndSingle fun enableSubmitButton()
    @AddToEndSingle fun disableSubmitButton()
    @AddToEndSingle fun showGroupCreated(groups: List<GroupContainer>)
    @OneExecution fun showError()
    @OneExecution fun closeScreen()
}

/**
 * Implements the view itself, so a presenter can call it in place of the real view, and each
 * method wraps its call in a command under the given key.
 */
class CreateDefaultSharedGroupViewState : CommandViewState<CreateDefaultSharedGroupView>(), CreateDefaultSharedGroupView {
    /**
     * Loading, hiding progress and invite progress share the progress key, so the three stand for
     * one progress state.
     */
    override fun showLoading() = state("progress") { it.showLoading() }
    /**
     * Content has its own key, apart from progress, so showing content is not recorded as hiding
     * progress.
     */
    override fun showContent() = state("content") { it.showContent() }
    override fun hideProgress() = state("progress") { it.hideProgress() }
    override fun showInviteProgress() = state("progress") { it.showInviteProgress() }
    override fun showStep(step: Int) = state("showStep") { it.showStep(step) }
    override fun showNoMembersMessage() = state("showNoMembersMessage") { it.showNoMembersMessage() }
    override fun showNoPendingInvites() = state("showNoPendingInvites") { it.showNoPendingInvites() }
    /**
     * Hiding the list and showing members share the members key; showEmptyMembers is recorded
     * under its own.
     */
    override fun hideMembersList() = state("members") { it.hideMembersList() }
    override fun showEmptyMembers() = state("showEmptyMembers") { it.showEmptyMembers() }
    override fun showMembers(members: List<TeamMemberItem>) = state("members") { it.showMembers(members) }
    override fun addTeamMembers(members: List<TeamMember?>) = state("addTeamMembers") { it.addTeamMembers(members) }
    override fun showPaging(currentPage: Int, lastPage: Int) = state("showPaging") { it.showPaging(currentPage, lastPage) }
    /**
     * Enable and disable share the submit key, so they stand for one button state.
     */
    override fun enableSubmitButton() = state("submit") { it.enableSubmitButton() }
    override fun disableSubmitButton() = state("submit") { it.disableSubmitButton() }
    override fun showGroupCreated(groups: List<GroupContainer>) = state("showGroupCreated") { it.showGroupCreated(groups) }
    /**
     * The two one-shot commands go through once rather than state.
     */
    override fun showError() = once("showError") { it.showError() }
    override fun closeScreen() = once("closeScreen") { it.closeScreen() }
}
