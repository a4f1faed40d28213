/*
 * Describes the screen shown once the team is deactivated, with a class implementing it by method
 * name. initView, marked AddToEndSingle, goes through state with its ixteLixTargetAction;
 * closeFlow, marked OneExecution, goes through once.
 */
package views

import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The screen after the team was deactivated: the plan the account is on now. */
interface TeamSuccessfullyDeactivatedView : MvpView {
    @AddToEndSingle fun initView(ixteLixTargetAction: EndOfTeamTrialTargetAction)
    @OneExecution fun closeFlow()
}

class TeamSuccessfullyDeactivatedViewState : CommandViewState<TeamSuccessfullyDeactivatedView>(), TeamSuccessfullyDeactivatedView {
    override fun initView(ixteLixTargetAction: EndOfTeamTrialTargetAction) = state("initView") { it.initView(ixteLixTargetAction) }
    override fun closeFlow() = once("closeFlow") { it.closeFlow() }
}
