/*
 * Declares the view contract of the team trial progress screen and a view state that records its
 * commands, wrapping state calls in state and navigation in once. With moxy, AddToEndSingle
 * commands are kept, one per kind, and replayed to a view that attaches later, while OneExecution
 * commands are delivered a single time.
 */
package contracts

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import views.CommandViewState
import java.util.Calendar

/** The team trial started from the end-of-trial screen: its progress, then the trial granted or the error screen. */
interface EndOfTrialCreateTeamTrialProgressScreenView : MvpView {
    @AddToEndSingle fun initView()
    @AddToEndSingle fun completeProgressView()
    /**
     * The granted-until date travels with the navigation command, so the success screen gets the
     * date from this call.
     */
    @OneExecution fun navigateToSuccessScreen(grantedUntilCalendar: Calendar)
    @OneExecution fun navigateToOopsScreen()
    @OneExecution fun closeFlow()
}

class EndOfTrialCreateTeamTrialProgressScreenViewState :
    CommandViewState<EndOfTrialCreateTeamTrialProgressScreenView>(), EndOfTrialCreateTeamTrialProgressScreenView {
    override fun initView() = state("initView") { it.initView() }
    override fun completeProgressView() = state("completeProgressView") { it.completeProgressView() }
    override fun navigateToSuccessScreen(grantedUntilCalendar: Calendar) =
        once("navigateToSuccessScreen") { it.navigateToSuccessScreen(grantedUntilCalendar) }
    override fun navigateToOopsScreen() = once("navigateToOopsScreen") { it.navigateToOopsScreen() }
    override fun closeFlow() = once("closeFlow") { it.closeFlow() }
}
