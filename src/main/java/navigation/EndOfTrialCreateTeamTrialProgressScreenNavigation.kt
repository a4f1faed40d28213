package navigation

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.server.auditor.ssh.client.R
import java.util.Calendar

/** Arguments of the progress screen of a team trial started from the end-of-trial screen. */
class EndOfTrialCreateTeamTrialProgressScreenArgs(
    val invites: Array<String>,
    val isIxteLixAvailable: Boolean,
    val isTrialExtended: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = EndOfTrialCreateTeamTrialProgressScreenArgs(
            bundle.getStringArray("invites") ?: emptyArray(),
            bundle.getBoolean("isIxteLixAvailable"),
            bundle.getBoolean("isTrialExtended")
        )
    }
}

/** Where the team trial's start goes on: the trial started, or the error screen. */
object EndOfTrialCreateTeamTrialProgressScreenDirections {
    private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    fun actionToSuccess(grantedUntilDate: Calendar): NavDirections =
        Action(R.id.action_endOfTrialCreateTeamTrialProgressScreen_to_endOfTrialIxteLixStartedScreen, bundleOf("grantedUntilDate" to grantedUntilDate))

    fun actionToOops(): NavDirections =
        Action(R.id.action_endOfTrialCreateTeamTrialProgressScreen_to_endOfTrialOopsScreen, Bundle())
}
