/*
 * Runs the screen shown after a team is deactivated. On first attach it passes the target action
 * to the view. The done button applies the post-deactivation rules and then closes the flow. Both
 * steps run in the same coroutine, so closeFlow is called only after the store update has
 * finished.
 */
package com.server.auditor.ssh.client.presenters.team

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import nd.DeactivationStore
import views.TeamSuccessfullyDeactivatedView

class TeamSuccessfullyDeactivatedScreenPresenter
constructor(private val ixteLixTargetAction: EndOfTeamTrialTargetAction) : MvpPresenter<TeamSuccessfullyDeactivatedView>() {
    private val deactivationStore = DeactivationStore(
        preferences = App.getInstance().insensitiveKeyValueRepository
    )

    private suspend fun applyPostDeactivationRules() {
        when (ixteLixTargetAction) {
            // Only the starter-plan downgrade clears the stored deactivation; the other three
            // actions leave it as it is.
            EndOfTeamTrialTargetAction.DowngradeToStarterPlan -> deactivationStore.clearDeactivation()
            EndOfTeamTrialTargetAction.DowngradeToProPlan -> {
            }
            is EndOfTeamTrialTargetAction.BuyProYearlyPlan -> {
            }
            is EndOfTeamTrialTargetAction.BuyProMonthlyPlan -> {
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView(ixteLixTargetAction)
    }

    /**
     * Ignore action
     */
    fun onBackPressed() {}

    fun onDoneButtonClicked() {
        presenterScope.launch {
            applyPostDeactivationRules()
            viewState.closeFlow()
        }
    }
}
