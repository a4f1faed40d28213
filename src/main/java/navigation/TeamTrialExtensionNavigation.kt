/*
 * Wires the navigation of the team-trial extension flow. The request screen's success direction
 * packs the team id, the trial days and the extended-until Calendar under fixed string keys, and
 * TeamTrialSuccessfullyExtendedScreenArgs.fromBundle reads them back under the same keys. The
 * success screen then builds a global action to the invite-colleagues screen, and its flags are
 * set with chained setters.
 */
package navigation

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R
import java.util.Calendar

/** Where the team-trial extension request goes on: the extension granted, or the error screen. */
object TeamTrialRequestExtensionScreenDirections {
    private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    fun actionIxteLixRequestExtensionScreenToIxteLixSuccessfullyExtendedScreen(
        teamId: Int,
        trialDays: Int,
        extendedUntilDate: Calendar
    ): NavDirections = Action(
        R.id.action_ixteLixRequestExtensionScreen_to_ixteLixSuccessfullyExtendedScreen,
        bundleOf("teamId" to teamId, "trialDays" to trialDays, "extendedUntilDate" to extendedUntilDate)
    )

    fun actionIxteLixRequestExtensionScreenToEndOfTrialOopsScreen(): NavDirections =
        Action(R.id.action_ixteLixRequestExtensionScreen_to_endOfTrialOopsScreen, Bundle())
}

/** Arguments of the screen of a granted team-trial extension. */
class TeamTrialSuccessfullyExtendedScreenArgs(val teamId: Int, val trialDays: Int, val extendedUntilDate: Calendar) : NavArgs {
    companion object {
        /**
         * If extendedUntilDate is missing, the cast to Calendar fails. A missing teamId or
         * trialDays reads as 0.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) = TeamTrialSuccessfullyExtendedScreenArgs(
            bundle.getInt("teamId"), bundle.getInt("trialDays"), bundle.getSerializable("extendedUntilDate") as Calendar
        )
    }
}

/** From the granted extension on to inviting colleagues. */
object TeamTrialSuccessfullyExtendedScreenDirections {
    class ActionToInviteColleagues : NavDirections {
        override val actionId = R.id.action_global_to_inviteColleaguesScreen
        override val arguments = Bundle()

        /**
         * Each setter writes into the action's own bundle and returns the action, so calls chain.
         * A flag that is never set is absent from the bundle.
         */
        fun setShowInviteScreen(show: Boolean) = apply { arguments.putBoolean("showInviteScreen", show) }

        fun setShowSuccessScreen(show: Boolean) = apply { arguments.putBoolean("showSuccessScreen", show) }
    }

    fun actionToInviteColleagues() = ActionToInviteColleagues()
}
