/*
 * Navigates from the end-of-trial screen to the remove-team-members confirmation screen,
 * forwarding the target action as its argument; findNavController throws if the fragment has no
 * navigation host.
 */
package com.server.auditor.ssh.client.fragments.trials

import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import directions.EndOfTrialScreenDirections

internal fun EndOfTrialScreen.NavigateToRemoveTeamMembersCoroutine(
    targetAction: EndOfTeamTrialTargetAction
) {
    findNavController()
        .navigate(
            EndOfTrialScreenDirections.actionEndOfTrialScreenToRemoveTeamMembersConfirmationScreen(
                targetAction
            )
        )
}
