/*
 * Navigates from the end-of-trial screen to the team deactivation progress screen, handing over
 * the target action; it is not a suspend function, so callers need no coroutine scope.
 */
package com.server.auditor.ssh.client.fragments.trials

import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import directions.EndOfTrialScreenDirections

internal fun EndOfTrialScreen.NavigateToTeamDeactivationCoroutine(
    targetAction: EndOfTeamTrialTargetAction
) {
    findNavController()
        .navigate(
            EndOfTrialScreenDirections.actionEndOfTrialScreenToTeamDeactivationProgressScreen(
                targetAction
            )
        )
}
