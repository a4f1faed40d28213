package com.server.auditor.ssh.client.presenters

/** What the plan screens share. */
abstract class AbstractPlanOverviewPresenter {
    /**
     * One plan's prices as shown: the currency symbol (price), the yearly and the monthly price,
     * the yearly saving in percent and the monthly share of the yearly price.
     */
    data class PlanPrices(
        val price: String,
        val yearlyPlanId: String,
        val monthlyPlanId: String,
        val discount: Int,
        val pricePerMonth: String
    )
}
