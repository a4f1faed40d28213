/*
 * Describes the team deactivation progress screen, with a class implementing it that forwards each
 * call under its method name. The interface marks initView and completeProgressView AddToEndSingle
 * and the three navigations OneExecution. The class follows that split: the first two go through
 * state and the navigations through once. The success and plan-purchase navigations pass the
 * ixteLixTargetAction they receive on to the view unchanged.
 */
package views

import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The team deactivation's progress screen: it runs, then ends in success, an error, or the Pro purchase. */
interface TeamDeactivationProgressView : MvpView {
    @AddToEndSingle fun initView()
    @AddToEndSingle fun completeProgressView()
    @OneExecution fun navigateToSuccessScreen(ixteLixTargetAction: EndOfTeamTrialTargetAction)
    @OneExecution fun navigateToErrorScreen()
    @OneExecution fun navigateToChoosePlanScreenAndBuyProSubscription(ixteLixTargetAction: EndOfTeamTrialTargetAction)
}

/**
 * When a method is added, its choice of state or once should match the annotation on the interface
 * method.
 */
class TeamDeactivationProgressViewState : CommandViewState<TeamDeactivationProgressView>(), TeamDeactivationProgressView {
    override fun initView() = state("initView") { it.initView() }
    override fun completeProgressView() = state("completeProgressView") { it.completeProgressView() }
    override fun navigateToSuccessScreen(ixteLixTargetAction: EndOfTeamTrialTargetAction) =
        once("navigateToSuccessScreen") { it.navigateToSuccessScreen(ixteLixTargetAction) }
    override fun navigateToErrorScreen() = once("navigateToErrorScreen") { it.navigateToErrorScreen() }
    override fun navigateToChoosePlanScreenAndBuyProSubscription(ixteLixTargetAction: EndOfTeamTrialTargetAction) =
        once("navigateToChoosePlanScreenAndBuyProSubscription") { it.navigateToChoosePlanScreenAndBuyProSubscription(ixteLixTargetAction) }
}
