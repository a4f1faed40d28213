package navargs

import android.os.Bundle
import androidx.navigation.NavArgs
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import navigation.TeamDeactivationProgressScreenArgs

/** Arguments of the screen after the team was deactivated: the plan the owner chose. */
class TeamSuccessfullyDeactivatedScreenArgs(val endOfIxteLixTargetAction: EndOfTeamTrialTargetAction) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = TeamSuccessfullyDeactivatedScreenArgs(
            TeamDeactivationProgressScreenArgs.fromBundle(bundle).endOfIxteLixTargetAction
        )
    }
}
