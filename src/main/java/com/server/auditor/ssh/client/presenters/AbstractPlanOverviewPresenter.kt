package com.server.auditor.ssh.client.presenters

import billing.SubscriptionPlans
import com.server.auditor.ssh.client.navigation.PriceFormatter
import moxy.MvpPresenter
import pd.PlanOverviewView
import java.util.Currency
import java.util.Locale

/** What the plan screens share: the store's Pro prices, buying a plan, the Starter plan and closing. */
abstract class AbstractPlanOverviewPresenter : MvpPresenter<PlanOverviewView>() {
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

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    /** The store's prices of the monthly and the yearly plan, in the currency they are sold in. */
    fun onObtainBillingPriceSuccess(currencyCode: String, monthPrice: Double, yearPrice: Double) {
        val locale = Locale.getDefault(Locale.Category.FORMAT)
        val currency = Currency.getInstance(currencyCode)
        val format = PriceFormatter.currencyFormat(currency, locale)
        viewState.showPlanPrices(
            PlanPrices(
                currency.getSymbol(locale), format.format(yearPrice).trim(), format.format(monthPrice).trim(),
                PriceFormatter.savingPercent(yearPrice, monthPrice), format.format(PriceFormatter.perMonth(yearPrice)).trim()
            )
        )
    }

    fun onBuyMonthlyButtonClicked() = viewState.startPurchase(SubscriptionPlans.MONTHLY)

    fun onBuyYearlyButtonClicked() = viewState.startPurchase(SubscriptionPlans.YEARLY)

    /** The user stays on the free Starter plan. */
    fun onDowngradeButtonClicked() = viewState.navigateBackWithResult(false)

    fun onProductPurchased() = viewState.navigateBackWithResult(true)

    fun onCloseButtonClicked() = viewState.closeScreen()
}
