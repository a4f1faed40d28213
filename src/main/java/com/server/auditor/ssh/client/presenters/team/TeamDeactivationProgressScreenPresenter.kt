/*
 * Runs the team deactivation progress screen. On first attach it initializes the view, then runs
 * the deactivation use case in presenterScope, which Moxy cancels when the presenter is destroyed.
 * A FinishedWithoutErrors result completes the progress view, and any other result sends the view
 * to the error screen. From the error screen a retry runs the same use case again. When the view
 * reports that its success animation has finished, the presenter waits 250 ms and routes by the
 * target action given to the constructor: downgrades go to the success screen and purchases go to
 * the plan chooser.
 */
package com.server.auditor.ssh.client.presenters.team

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.models.EndOfTeamTrialTargetAction
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import repositories.ApiClientFactory
import repositories.PlanRepository
import repositories.TeamInfoRepository
import app.repository.team.FetchSharedDataRepository
import app.renvatix.model.SharingHelper
import ixtelix.DeactivationUseCase
import views.TeamDeactivationProgressView

class TeamDeactivationProgressScreenPresenter
constructor(private val ixteLixTargetAction: EndOfTeamTrialTargetAction) : MvpPresenter<TeamDeactivationProgressView>() {
    // The use case is built once for each presenter, so a retry reuses this instance; the two
    // repositories each get their own ApiClientFactory.
    private val deactivationUseCase = DeactivationUseCase(
        fetchSharedDataRepository = FetchSharedDataRepository(),
        sharingHelper = SharingHelper(),
        databaseRepository = App.getInstance(),
        teamInformationRepository = TeamInfoRepository(
            ApiClientFactory()
        ),
        planRepository = PlanRepository(
            ApiClientFactory()
        )
    )

    private suspend fun proceedToDeactivateIxteLix() {
        when (deactivationUseCase.execute()) {
            is DeactivationUseCase.Result.FinishedWithoutErrors -> viewState.completeProgressView()
            else -> viewState.navigateToErrorScreen()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        presenterScope.launch {
            proceedToDeactivateIxteLix()
        }
    }

    /**
     * Ignore action
     */
    fun onBackPressed() {}

    /**
     * See [proceedToDeactivateIxteLix]
     */
    fun onRetryLastRequest() {
        presenterScope.launch {
            proceedToDeactivateIxteLix()
        }
    }

    /**
     * Waits briefly, then opens either the downgrade screen or the buy pro screen
     * depending on [EndOfTeamTrialTargetAction]
     */
    fun onSuccessAnimationComplete() {
        presenterScope.launch {
            // The pause runs inside presenterScope, so no navigation happens if the presenter is
            // destroyed during it.
            delay(250)
            when (ixteLixTargetAction) {
                EndOfTeamTrialTargetAction.DowngradeToStarterPlan,
                EndOfTeamTrialTargetAction.DowngradeToProPlan -> viewState
                    .navigateToSuccessScreen(ixteLixTargetAction)

                is EndOfTeamTrialTargetAction.BuyProMonthlyPlan,
                is EndOfTeamTrialTargetAction.BuyProYearlyPlan -> {
                    viewState.navigateToChoosePlanScreenAndBuyProSubscription(ixteLixTargetAction)
                }
            }
        }
    }

    companion object
}
