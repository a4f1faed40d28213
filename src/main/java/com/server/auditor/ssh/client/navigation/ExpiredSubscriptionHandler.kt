/*
 * Decides whether to show an end-of-subscription screen, based on the expired-subscription type
 * read from the key-value repository, and picks the matching EndOfTrialActivity screen type. A
 * true result means the screen was scheduled, so the caller can tell the flow took over. The
 * launch runs later in the activity's lifecycleScope.
 */
package com.server.auditor.ssh.client.navigation

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.models.ExpiredSubscriptionScreenType
import kotlinx.coroutines.launch
import nd.DeactivationStore
import nd.ExpiredSubscriptionTypeProvider

fun handleExpiredSubscription(
    activity: FragmentActivity,
    insensitiveKeyValueRepository: InsensitiveKeyValueRepository = App.getInstance()
        .insensitiveKeyValueRepository
): Boolean {
    val typeProvider = ExpiredSubscriptionTypeProvider(insensitiveKeyValueRepository)
    val deactivationStore =
        DeactivationStore(insensitiveKeyValueRepository)
    // The when is used as a value and has no else branch, so every screen type needs a branch
    // here.
    return when (typeProvider.getType()) {
        ExpiredSubscriptionScreenType.ExpiredGitHubStudent,
        ExpiredSubscriptionScreenType.ExpiredGitHubTeacher,
        ExpiredSubscriptionScreenType.ExpiredProTrial,
        ExpiredSubscriptionScreenType.ExpiredProPaid -> {
            // These four types show the screen only until the deactivation store reports it as
            // shown, and return false after that.
            if (!deactivationStore.isDeactivationShown()) {
                openEndOfSubscriptionFlow(activity, EndOfTrialActivity.ScreenType.Pro)
                true
            } else {
                false
            }
        }

        is ExpiredSubscriptionScreenType.ExpiredTrialTeamOwner,
        is ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner -> {
            // Team-owner trial cases open the Pro screen on every call, without checking the
            // deactivation store.
            openEndOfSubscriptionFlow(activity, EndOfTrialActivity.ScreenType.Pro)
            true
        }

        ExpiredSubscriptionScreenType.ExpiredTeamMember -> {
            openEndOfSubscriptionFlow(activity, EndOfTrialActivity.ScreenType.TeamMember)
            true
        }

        ExpiredSubscriptionScreenType.ExpiredTeamOwner -> {
            openEndOfSubscriptionFlow(activity, EndOfTrialActivity.ScreenType.TeamOwner)
            true
        }

        ExpiredSubscriptionScreenType.UndefinedType -> false
    }
}

private fun openEndOfSubscriptionFlow(
    activity: FragmentActivity,
    screenType: EndOfTrialActivity.ScreenType
) {
    activity.lifecycleScope.launch {
        // The state is checked inside the coroutine because the activity may have stopped by the
        // time it runs. The screen is then skipped, even though the caller already got true.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            EndOfTrialActivity.start(activity, screenType)
        }
    }
}
