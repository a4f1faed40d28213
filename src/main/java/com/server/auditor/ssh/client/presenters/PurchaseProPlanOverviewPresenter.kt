package com.server.auditor.ssh.client.presenters

import analytics.AnalyticsEvents
import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.models.navigation.ChoosePlanNavigationSource

/** The plan overview offered to buy Pro, opened from the place that avoSource names. */
class PurchaseProPlanOverviewPresenter(
    private val source: ChoosePlanNavigationSource,
    private val avoSource: AnalyticsEvents.Source
) : AbstractPlanOverviewPresenter() {
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        AnalyticsTracker.getInstance().trackEvent("plan_overview_shown from=$avoSource for=${source.javaClass.simpleName}")
    }
}
