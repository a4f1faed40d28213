/*
 * Carries the end-of-team-trial choice from the deactivation progress screen onward. The success
 * direction puts the chosen EndOfTeamTrialTargetAction into a bundle under TARGET_ACTION, and the
 * args class reads it back from a bundle under that same key. The error direction carries an empty
 * bundle.
 */
package navigation

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction

/** Arguments of the team deactivation's progress screen: the plan the owner chose. */
class TeamDeactivationProgressScreenArgs(val endOfIxteLixTargetAction: EndOfTeamTrialTargetAction) : NavArgs {
    companion object {
        /**
         * The writer and the reader of the bundle share this key. If it is renamed on one side
         * only, fromBundle gets null and the cast to EndOfTeamTrialTargetAction fails.
         */
        const val TARGET_ACTION = "endOfIxteLixTargetAction"

        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) =
            TeamDeactivationProgressScreenArgs(bundle.getSerializable(TARGET_ACTION) as EndOfTeamTrialTargetAction)
    }
}

/** Where the team deactivation goes on: the success screen, or the error screen. */
object TeamDeactivationProgressScreenDirections {
    private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    fun actionTeamDeactivationProgressScreenToEndOfTrialSuccessScreen(ixteLixTargetAction: EndOfTeamTrialTargetAction): NavDirections =
        Action(
            R.id.action_teamDeactivationProgressScreen_to_teamSuccessfullyDeactivatedScreen,
            bundleOf(TeamDeactivationProgressScreenArgs.TARGET_ACTION to ixteLixTargetAction)
        )

    fun actionTeamDeactivationProgressScreenToEndOfTrialOopsScreen(): NavDirections =
        Action(R.id.action_teamDeactivationProgressScreen_to_endOfTrialOopsScreen, Bundle())
}
