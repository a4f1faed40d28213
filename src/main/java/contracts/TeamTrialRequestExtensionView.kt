/*
 * Declares the view contract of the team-trial extension screen and a view state that records each
 * command for an attached view. Dash rings track invitations, groups and hosts, and a completion
 * ring has success, warning and error animations; counts, color schemes, progress levels and
 * indeterminate flags feed the rings. With moxy, AddToEndSingle commands are kept, one per kind,
 * and replayed to a view that attaches later, so a recreated screen gets the latest counts and
 * levels; OneExecution commands such as animations and navigation run once.
 */
package contracts

import com.server.auditor.ssh.client.fragments.team.dialogs.IxteLixRequestExtensionScreen.ColorScheme
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import views.CommandViewState
import java.util.Calendar

/** The team-trial extension request: rings for members joined, groups and hosts shared, then the extension itself. */
interface TeamTrialRequestExtensionView : MvpView {
    /**
     * Kept like the other state commands, so a reattached view runs its setup again.
     */
    @AddToEndSingle fun initView()
    /**
     * Only the latest call of each kept command stays in the queue, so repeating a fill does not
     * pile up replays.
     */
    @AddToEndSingle fun fillInvitationsDashRing()
    @AddToEndSingle fun fillGroupsDashRing()
    @AddToEndSingle fun fillHostsDashRing()
    @AddToEndSingle fun fillCompleteDashRing()
    /**
     * The flag is a Boolean rather than an Android View visibility constant: true and false are
     * the whole state.
     */
    @AddToEndSingle fun updateInvitationsCountVisibility(visibility: Boolean)
    @AddToEndSingle fun updateGroupsCountVisibility(visibility: Boolean)
    @AddToEndSingle fun updateHostsCountVisibility(visibility: Boolean)
    /**
     * Counts are passed through unchanged, and each update replaces the kept count for the same
     * ring.
     */
    @AddToEndSingle fun updateInvitationsCount(count: Int)
    @AddToEndSingle fun updateGroupsCount(count: Int)
    @AddToEndSingle fun updateHostsCount(count: Int)
    /**
     * ColorScheme is the type nested in the extension screen class imported above.
     */
    @AddToEndSingle fun updateInvitationsDashRingColorScheme(colorScheme: ColorScheme)
    @AddToEndSingle fun updateGroupsDashRingColorScheme(colorScheme: ColorScheme)
    @AddToEndSingle fun updateHostsDashRingColorScheme(colorScheme: ColorScheme)
    @AddToEndSingle fun updateCompleteSectionColorScheme(colorScheme: ColorScheme)
    /**
     * Only groups, hosts and the completion ring take a progress level; invitations have none.
     */
    @AddToEndSingle fun setGroupsProgressBarLevel(progress: Int)
    @AddToEndSingle fun setHostsProgressBarLevel(progress: Int)
    @AddToEndSingle fun setCompleteProgressBarLevel(progress: Int)
    /**
     * Each ring has its own indeterminate flag, so rings switch between indeterminate and
     * determinate independently.
     */
    @AddToEndSingle fun setIndeterminateInvitationsDashRing(isIndeterminate: Boolean)
    @AddToEndSingle fun setIndeterminateGroupsDashRing(isIndeterminate: Boolean)
    @AddToEndSingle fun setIndeterminateHostsDashRing(isIndeterminate: Boolean)
    @AddToEndSingle fun setIndeterminateCompleteDashRing(isIndeterminate: Boolean)
    @AddToEndSingle fun updateCompleteDashRingIconVisibility(visibility: Boolean)
    /**
     * Total days, used days and the end date arrive in one command, so the kept state never mixes
     * values from two calls.
     */
    @AddToEndSingle fun updateTrialExtension(totalTrialDays: Int, usedTrialDays: Int, extendedUntilDate: Calendar)
    @AddToEndSingle fun updateDaysLeft(daysLeft: Int)
    /**
     * Resets and animations run once, so a view that attaches later does not replay an animation
     * already delivered.
     */
    @OneExecution fun resetInvitationsDashRingAnimation(clearCallback: Boolean)
    @OneExecution fun resetGroupsDashRingAnimation(clearCallback: Boolean)
    @OneExecution fun resetHostsDashRingAnimation(clearCallback: Boolean)
    @OneExecution fun resetCompletesDashRingAnimation(clearCallback: Boolean)
    @OneExecution fun startInvitationsDashRingSuccessAnimation()
    @OneExecution fun startGroupsDashRingSuccessAnimation()
    @OneExecution fun startHostsDashRingSuccessAnimation()
    @OneExecution fun startCompleteDashRingWarningAnimation()
    /**
     * Of the animations, only the completion ring's success animation carries a date, the
     * extended-until Calendar.
     */
    @OneExecution fun startCompleteDashRingSuccessAnimation(trialExtendedUntil: Calendar)
    @OneExecution fun startCompleteDashRingErrorAnimation()
    /**
     * Navigation runs once, so coming back to the screen does not reopen the error dialog or the
     * success screen.
     */
    @OneExecution fun navigateToErrorDialog()
    @OneExecution fun navigateToSuccessScreen(trialDays: Int, extendedUntilDate: Calendar)
}

/**
 * Records every view call under its own method name, using state for the interface's
 * AddToEndSingle methods and once for its OneExecution ones.
 */
class TeamTrialRequestExtensionViewState : CommandViewState<TeamTrialRequestExtensionView>(), TeamTrialRequestExtensionView {
    override fun initView() = state("initView") { it.initView() }
    override fun fillInvitationsDashRing() = state("fillInvitationsDashRing") { it.fillInvitationsDashRing() }
    override fun fillGroupsDashRing() = state("fillGroupsDashRing") { it.fillGroupsDashRing() }
    override fun fillHostsDashRing() = state("fillHostsDashRing") { it.fillHostsDashRing() }
    override fun fillCompleteDashRing() = state("fillCompleteDashRing") { it.fillCompleteDashRing() }
    override fun updateInvitationsCountVisibility(visibility: Boolean) = state("updateInvitationsCountVisibility") { it.updateInvitationsCountVisibility(visibility) }
    override fun updateGroupsCountVisibility(visibility: Boolean) = state("updateGroupsCountVisibility") { it.updateGroupsCountVisibility(visibility) }
    override fun updateHostsCountVisibility(visibility: Boolean) = state("updateHostsCountVisibility") { it.updateHostsCountVisibility(visibility) }
    override fun updateInvitationsCount(count: Int) = state("updateInvitationsCount") { it.updateInvitationsCount(count) }
    override fun updateGroupsCount(count: Int) = state("updateGroupsCount") { it.updateGroupsCount(count) }
    override fun updateHostsCount(count: Int) = state("updateHostsCount") { it.updateHostsCount(count) }
    override fun updateInvitationsDashRingColorScheme(colorScheme: ColorScheme) = state("updateInvitationsDashRingColorScheme") { it.updateInvitationsDashRingColorScheme(colorScheme) }
    override fun updateGroupsDashRingColorScheme(colorScheme: ColorScheme) = state("updateGroupsDashRingColorScheme") { it.updateGroupsDashRingColorScheme(colorScheme) }
    override fun updateHostsDashRingColorScheme(colorScheme: ColorScheme) = state("updateHostsDashRingColorScheme") { it.updateHostsDashRingColorScheme(colorScheme) }
    override fun updateCompleteSectionColorScheme(colorScheme: ColorScheme) = state("updateCompleteSectionColorScheme") { it.updateCompleteSectionColorScheme(colorScheme) }
    override fun setGroupsProgressBarLevel(progress: Int) = state("setGroupsProgressBarLevel") { it.setGroupsProgressBarLevel(progress) }
    override fun setHostsProgressBarLevel(progress: Int) = state("setHostsProgressBarLevel") { it.setHostsProgressBarLevel(progress) }
    override fun setCompleteProgressBarLevel(progress: Int) = state("setCompleteProgressBarLevel") { it.setCompleteProgressBarLevel(progress) }
    override fun setIndeterminateInvitationsDashRing(isIndeterminate: Boolean) = state("setIndeterminateInvitationsDashRing") { it.setIndeterminateInvitationsDashRing(isIndeterminate) }
    override fun setIndeterminateGroupsDashRing(isIndeterminate: Boolean) = state("setIndeterminateGroupsDashRing") { it.setIndeterminateGroupsDashRing(isIndeterminate) }
    override fun setIndeterminateHostsDashRing(isIndeterminate: Boolean) = state("setIndeterminateHostsDashRing") { it.setIndeterminateHostsDashRing(isIndeterminate) }
    override fun setIndeterminateCompleteDashRing(isIndeterminate: Boolean) = state("setIndeterminateCompleteDashRing") { it.setIndeterminateCompleteDashRing(isIndeterminate) }
    override fun updateCompleteDashRingIconVisibility(visibility: Boolean) = state("updateCompleteDashRingIconVisibility") { it.updateCompleteDashRingIconVisibility(visibility) }
    /**
     * The arguments are captured in the lambda, so a replay passes the values of this call.
     */
    override fun updateTrialExtension(totalTrialDays: Int, usedTrialDays: Int, extendedUntilDate: Calendar) =
        state("updateTrialExtension") { it.updateTrialExtension(totalTrialDays, usedTrialDays, extendedUntilDate) }
    override fun updateDaysLeft(daysLeft: Int) = state("updateDaysLeft") { it.updateDaysLeft(daysLeft) }
    /**
     * Resets go through once like the animations they clear, so they are not replayed to a
     * reattached view.
     */
    override fun resetInvitationsDashRingAnimation(clearCallback: Boolean) = once("resetInvitationsDashRingAnimation") { it.resetInvitationsDashRingAnimation(clearCallback) }
    override fun resetGroupsDashRingAnimation(clearCallback: Boolean) = once("resetGroupsDashRingAnimation") { it.resetGroupsDashRingAnimation(clearCallback) }
    override fun resetHostsDashRingAnimation(clearCallback: Boolean) = once("resetHostsDashRingAnimation") { it.resetHostsDashRingAnimation(clearCallback) }
    override fun resetCompletesDashRingAnimation(clearCallback: Boolean) = once("resetCompletesDashRingAnimation") { it.resetCompletesDashRingAnimation(clearCallback) }
    override fun startInvitationsDashRingSuccessAnimation() = once("startInvitationsDashRingSuccessAnimation") { it.startInvitationsDashRingSuccessAnimation() }
    override fun startGroupsDashRingSuccessAnimation() = once("startGroupsDashRingSuccessAnimation") { it.startGroupsDashRingSuccessAnimation() }
    override fun startHostsDashRingSuccessAnimation() = once("startHostsDashRingSuccessAnimation") { it.startHostsDashRingSuccessAnimation() }
    override fun startCompleteDashRingWarningAnimation() = once("startCompleteDashRingWarningAnimation") { it.startCompleteDashRingWarningAnimation() }
    override fun startCompleteDashRingSuccessAnimation(trialExtendedUntil: Calendar) =
        once("startCompleteDashRingSuccessAnimation") { it.startCompleteDashRingSuccessAnimation(trialExtendedUntil) }
    override fun startCompleteDashRingErrorAnimation() = once("startCompleteDashRingErrorAnimation") { it.startCompleteDashRingErrorAnimation() }
    override fun navigateToErrorDialog() = once("navigateToErrorDialog") { it.navigateToErrorDialog() }
    /**
     * Trial days and date are captured together, so the success screen gets both values of the
     * same call.
     */
    override fun navigateToSuccessScreen(trialDays: Int, extendedUntilDate: Calendar) =
        once("navigateToSuccessScreen") { it.navigateToSuccessScreen(trialDays, extendedUntilDate) }
}
