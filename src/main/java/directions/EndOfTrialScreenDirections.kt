package directions

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import navigation.TeamDeactivationProgressScreenArgs

/**
 * Where the end of a team trial goes on: the trial-extension request, or the team deactivation.
 * The remove-team-members confirmation screen is not in the first commit, so its action has no destination.
 */
object EndOfTrialScreenDirections {
    private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    fun actionEndOfTrialScreenToIxteLixExtensionScreen(targetAction: EndOfTeamTrialTargetAction): NavDirections =
        Action(R.id.action_endOfTrialScreen_to_ixteLixExtensionScreen, bundleOf(TeamDeactivationProgressScreenArgs.TARGET_ACTION to targetAction))

    fun actionEndOfTrialScreenToTeamDeactivationProgressScreen(targetAction: EndOfTeamTrialTargetAction): NavDirections =
        Action(R.id.action_endOfTrialScreen_to_teamDeactivationProgressScreen, bundleOf(TeamDeactivationProgressScreenArgs.TARGET_ACTION to targetAction))

    fun actionEndOfTrialScreenToRemoveTeamMembersConfirmationScreen(targetAction: EndOfTeamTrialTargetAction): NavDirections =
        Action(R.id.action_endOfTrialScreen_to_removeTeamMembersConfirmationScreen, bundleOf(TeamDeactivationProgressScreenArgs.TARGET_ACTION to targetAction))
}
