/*
 * An extension that adds destinations and actions to whichever graph calls it, rather than
 * building a graph of its own. Actions declared outside any fragment belong to that graph and can
 * be used from any destination in it. endOfTrialOopsScreen is not declared here, so the calling
 * graph must hold it for those actions to resolve. Two progress screens use popUpTo with
 * inclusive, which takes them off the back stack when their result screen opens.
 */
package com.server.auditor.ssh.client.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.fragment.fragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.team.TeamDeactivationProgressScreen
import com.server.auditor.ssh.client.fragments.team.InviteColleaguesScreen
import com.server.auditor.ssh.client.fragments.team.TeamSuccessfullyDeactivatedScreen
import com.server.auditor.ssh.client.fragments.team.dialogs.IxteLixRequestExtensionScreen
import com.server.auditor.ssh.client.fragments.team.dialogs.IxteLixSuccessfullyExtendedScreen
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialCreateIxteLixProgressScreen
import com.server.auditor.ssh.client.fragments.trials.EndOfTrialIxteLixStartedScreen
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import navigation.TeamDeactivationProgressScreenArgs

/**
 * The screens the team owner's end-of-trial screen opens: the team-trial extension request and the
 * extension granted, then inviting colleagues; the team deactivation and its outcome; a team trial
 * started (its progress, then the trial granted), which nothing in the first commit opens.
 */
fun NavGraphBuilder.endOfTeamTrialScreens() {
    // These graph-level actions can be used from any destination in the calling graph, including
    // its end-of-trial screen.
    action(R.id.action_endOfTrialScreen_to_ixteLixExtensionScreen) { destinationId = R.id.ixteLixRequestExtensionScreen }
    action(R.id.action_global_to_inviteColleaguesScreen) { destinationId = R.id.inviteColleaguesScreen }
    fragment<IxteLixRequestExtensionScreen>(R.id.ixteLixRequestExtensionScreen) {
        action(R.id.action_ixteLixRequestExtensionScreen_to_ixteLixSuccessfullyExtendedScreen) {
            destinationId = R.id.ixteLixSuccessfullyExtendedScreen
            // Opening the extended screen removes the request screen, so Back from the result
            // skips the request.
            navOptions { popUpTo(R.id.ixteLixRequestExtensionScreen) { inclusive = true } }
        }
        action(R.id.action_ixteLixRequestExtensionScreen_to_endOfTrialOopsScreen) { destinationId = R.id.endOfTrialOopsScreen }
    }
    fragment<IxteLixSuccessfullyExtendedScreen>(R.id.ixteLixSuccessfullyExtendedScreen) {
        // The date arrives as a serialized Calendar under this exact name.
        argument("extendedUntilDate") { type = NavType.SerializableType(java.util.Calendar::class.java) }
    }
    fragment<InviteColleaguesScreen>(R.id.inviteColleaguesScreen)
    action(R.id.action_endOfTrialScreen_to_teamDeactivationProgressScreen) { destinationId = R.id.teamDeactivationProgressScreen }
    fragment<TeamDeactivationProgressScreen>(R.id.teamDeactivationProgressScreen) {
        // The progress screen and the deactivated screen both declare the target action under the
        // same key, so the value can be handed on unchanged.
        argument(TeamDeactivationProgressScreenArgs.TARGET_ACTION) { type = NavType.SerializableType(EndOfTeamTrialTargetAction::class.java) }
        // Unlike the two popUpTo actions, this one leaves the progress screen on the back stack.
        action(R.id.action_teamDeactivationProgressScreen_to_teamSuccessfullyDeactivatedScreen) {
            destinationId = R.id.teamSuccessfullyDeactivatedScreen
        }
        action(R.id.action_teamDeactivationProgressScreen_to_endOfTrialOopsScreen) { destinationId = R.id.endOfTrialOopsScreen }
    }
    fragment<TeamSuccessfullyDeactivatedScreen>(R.id.teamSuccessfullyDeactivatedScreen) {
        argument(TeamDeactivationProgressScreenArgs.TARGET_ACTION) { type = NavType.SerializableType(EndOfTeamTrialTargetAction::class.java) }
    }
    fragment<EndOfTrialCreateIxteLixProgressScreen>(R.id.endOfTrialCreateTeamTrialProgressScreen) {
        // The invites arrive as a string array, with the two flags as booleans next to them.
        argument("invites") { type = NavType.StringArrayType }
        argument("isIxteLixAvailable") { type = NavType.BoolType }
        argument("isTrialExtended") { type = NavType.BoolType }
        action(R.id.action_endOfTrialCreateTeamTrialProgressScreen_to_endOfTrialIxteLixStartedScreen) {
            destinationId = R.id.endOfTrialIxteLixStartedScreen
            // Removes the progress screen when the started screen opens, the same way the
            // extension request does.
            navOptions { popUpTo(R.id.endOfTrialCreateTeamTrialProgressScreen) { inclusive = true } }
        }
        action(R.id.action_endOfTrialCreateTeamTrialProgressScreen_to_endOfTrialOopsScreen) { destinationId = R.id.endOfTrialOopsScreen }
    }
    fragment<EndOfTrialIxteLixStartedScreen>(R.id.endOfTrialIxteLixStartedScreen) {
        argument("grantedUntilDate") { type = NavType.SerializableType(java.util.Calendar::class.java) }
    }
}
