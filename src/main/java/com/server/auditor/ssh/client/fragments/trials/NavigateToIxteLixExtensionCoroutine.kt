/*
 * Navigates from the end-of-trial screen to the IxteLix extension screen, passing the chosen
 * target action along as the argument of the generated directions.
 */
package com.server.auditor.ssh.client.fragments.trials

import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import directions.EndOfTrialScreenDirections

internal fun EndOfTrialScreen.NavigateToIxteLixExtensionCoroutine(
    targetAction: EndOfTeamTrialTargetAction
) {
    findNavController()
        .navigate(EndOfTrialScreenDirections.actionEndOfTrialScreenToIxteLixExtensionScreen(targetAction))
}
