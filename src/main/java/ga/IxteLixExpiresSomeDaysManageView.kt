/*
 * The interface gives each method a Moxy strategy: AddToEndSingle for what the screen shows, which
 * is kept and replayed to a view that attaches again, and OneExecution for errors and navigation,
 * which run once. Its view state routes the former through state and the latter through once, each
 * keyed by the method's name.
 */
package ga

import com.server.auditor.ssh.client.database.models.GroupDBModel
import model.TeamMember
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import views.CommandViewState

/** The team trial that ends in some days: what the team shares, who is in it, and the plan choice. */
interface IxteLixExpiresSomeDaysManageView : MvpView {
    /**
     * Kept under a key of its own, so it does not replace a showTeamMembers list, nor the list it.
     */
    @AddToEndSingle fun showTeamMembersWithGroupId(sharedGroups: List<GroupDBModel>, groupId: Long)
    @AddToEndSingle fun showTeamMembers(teamMembers: List<TeamMember>)
    /**
     * Hiding the spinner is kept too, so a recreated screen does not show it again.
     */
    @AddToEndSingle fun hideProgress()
    @OneExecution fun showNetworkError()
    @OneExecution fun showError()
    @OneExecution fun close()
    /**
     * A one-off step, like close, so it is not replayed when the screen comes back.
     */
    @OneExecution fun switchToTeam()
}

class IxteLixExpiresSomeDaysManageViewState : CommandViewState<IxteLixExpiresSomeDaysManageView>(), IxteLixExpiresSomeDaysManageView {
    override fun showTeamMembersWithGroupId(sharedGroups: List<GroupDBModel>, groupId: Long) =
        state("showTeamMembersWithGroupId") { it.showTeamMembersWithGroupId(sharedGroups, groupId) }
    override fun showTeamMembers(teamMembers: List<TeamMember>) = state("showTeamMembers") { it.showTeamMembers(teamMembers) }
    override fun hideProgress() = state("hideProgress") { it.hideProgress() }
    override fun showNetworkError() = once("showNetworkError") { it.showNetworkError() }
    override fun showError() = once("showError") { it.showError() }
    override fun close() = once("close") { it.close() }
    override fun switchToTeam() = once("switchToTeam") { it.switchToTeam() }
}
