/*
 * Plan overview screen that builds its presenter from navigation arguments and picks its title and
 * request description by navigation source. The presenter is created from the source and an
 * analytics source parsed from its argument name. Closing the screen finishes the hosting
 * activity. Returning a result stores a boolean on the previous back stack entry, then navigates
 * up.
 */
package com.server.auditor.ssh.client.fragments

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.navigation.ChoosePlanNavigationSource
import com.server.auditor.ssh.client.presenters.PurchaseProPlanOverviewPresenter
import analytics.AnalyticsEvents
import moxy.ktx.moxyPresenter
import pd.PlanOverviewView
import confirmaccess.PlanOverviewArgs

class PurchaseProPlanOverview : BasePlanOverviewFragment<PurchaseProPlanOverviewPresenter>(), PlanOverviewView {

    private val args by navArgs<PlanOverviewArgs>()

    override val presenter: PurchaseProPlanOverviewPresenter by moxyPresenter {
        PurchaseProPlanOverviewPresenter(
            args.source,
            AnalyticsEvents.Source.valueOf(args.destinationAvoSource)
        )
    }

    override fun closeScreen() {
        // launchWhenStarted suspends until the lifecycle is at least STARTED, so a call made while
        // stopped finishes the activity only after the screen is started again.
        lifecycleScope.launchWhenStarted {
            requireActivity().finish()
        }
    }

    override fun getTitle() =
        when (args.source) {
            ChoosePlanNavigationSource.QuickImportNavSource,
            ChoosePlanNavigationSource.BackUpAndSyncNavSource -> getString(R.string.upgrade_now_title)
            else -> getString(R.string.purchase_pro_plan_now_title)
        }

    override fun updateDescriptionVisibility() {
        super.updateDescriptionVisibility()
        // Runs after the base update and hides the description whenever its text is empty.
        binding.planOverviewDescription.apply {
            isVisible = text.isNotEmpty()
        }
    }

    override fun getRequestDescription() =
        when (args.source) {
            ChoosePlanNavigationSource.QuickImportNavSource -> getString(R.string.choose_plan_quick_import_request_description)
            ChoosePlanNavigationSource.BackUpAndSyncNavSource -> getString(R.string.choose_plan_back_up_and_sync_request_description)
            else -> ""
        }

    override fun navigateBackWithResult(result: Boolean) {
        lifecycleScope.launchWhenStarted {
            with(findNavController()) {
                // Hand the result to the previous entry; finish the activity when nothing was popped.
                previousBackStackEntry?.savedStateHandle?.set("CHOOSE_PLAN_RESULT_CODE_KEY", result)
                if (!navigateUp()) {
                    closeScreen()
                }
            }
        }
    }

    companion object
}
