/*
 * Describes the screen of an extended team trial, with a class implementing it by method name.
 * initView, marked AddToEndSingle, goes through state with the end date and the days left. The
 * confetti animation and the navigation to the invite screen, both marked OneExecution, go through
 * once.
 */
package views

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import java.util.Calendar

/** The screen of a granted team-trial extension: by how many days, and until when. */
interface TeamTrialSuccessfullyExtendedView : MvpView {
    @AddToEndSingle fun initView(extendedUntilDate: Calendar, trialDaysLeft: Int)
    @OneExecution fun playConfettiAnimation()
    @OneExecution fun navigateToInviteColleaguesScreen()
}

class TeamTrialSuccessfullyExtendedViewState : CommandViewState<TeamTrialSuccessfullyExtendedView>(), TeamTrialSuccessfullyExtendedView {
    override fun initView(extendedUntilDate: Calendar, trialDaysLeft: Int) = state("initView") { it.initView(extendedUntilDate, trialDaysLeft) }
    override fun playConfettiAnimation() = once("playConfettiAnimation") { it.playConfettiAnimation() }
    override fun navigateToInviteColleaguesScreen() = once("navigateToInviteColleaguesScreen") { it.navigateToInviteColleaguesScreen() }
}
