/*
 * Runs the plan overview as a two-page pager whose data and clicks go through a subclass's
 * presenter. onCreateView wires the close and restore buttons, then creates a
 * SubscriptionPresenter whose price callback hands the currency and the monthly and yearly amounts
 * to the presenter; the presenter answers with showPlanPrices, which fills and rebinds the Pro
 * page. Purchases and restores first ask the billing helper for an active subscription, and the
 * helper is released when the view goes.
 */
package com.server.auditor.ssh.client.fragments

import analytics.AnalyticsEvents
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.holders.BaseViewHolder
import app.ui.holders.DowngradeViewHolder
import app.ui.holders.PurchaseHolder
import app.viewbinding.HobbyPlanOverviewPageBinding
import app.viewbinding.PlanOverviewBinding
import app.viewbinding.StaticProPlanPageBinding
import billing.PriceDisplay
import billing.SubscriptionPlans
import billing.SubscriptionPresenter
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.AbstractPlanOverviewPresenter
import j9.PurchaseItem
import moxy.MvpAppCompatFragment
import pd.PlanOverviewView
import plans.DowngradeItem

/**
 * The plan overview's screen: a page for Pro with the store's prices and one for the free Starter
 * plan, with a title and a request that the subclass words.
 */
abstract class BasePlanOverviewFragment<P : AbstractPlanOverviewPresenter> : MvpAppCompatFragment(), PlanOverviewView {
    abstract val presenter: P
    protected lateinit var binding: PlanOverviewBinding
    /**
     * Assigned in onCreateView after the restore listener is set; that listener reads it only on
     * click, by which time it exists.
     */
    private lateinit var billing: SubscriptionPresenter
    private val pages = PlanPagesAdapter()

    abstract fun getTitle(): String

    abstract fun getRequestDescription(): String

    open fun updateDescriptionVisibility() {
        binding.planOverviewDescription.text = getRequestDescription()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PlanOverviewBinding.inflate(inflater, container, false)
        binding.planViewPager.adapter = pages
        binding.dialogTitle.closeButton.setOnClickListener { presenter.onCloseButtonClicked() }
        binding.footerCard.restoreButton.setOnClickListener {
            // A null or empty active subscription means nothing to restore, so a snackbar says so
            // instead of calling the store.
            if (billing.getActiveSubscription().isNullOrEmpty()) {
                snackbar(R.string.no_subscription_found_snackbar)
            } else {
                billing.restoreOldSubscription()
            }
        }
        billing = SubscriptionPresenter(requireActivity(), object : PriceDisplay {
            override fun onBillingInitialized() {
                val monthly = billing.getPriceDetails(SubscriptionPlans.MONTHLY)
                val yearly = billing.getPriceDetails(SubscriptionPlans.YEARLY)
                // Without a currency code the presenter is not told at all, and the Pro page stays
                // unbound because purchaseItem remains null.
                val currencyCode = billing.getCurrencyCode(SubscriptionPlans.MONTHLY) ?: return
                presenter.onObtainBillingPriceSuccess(currencyCode, monthly.getPriceAmount(), yearly.getPriceAmount())
            }

            override fun onProductPurchased() = presenter.onProductPurchased()
        })
        return binding.root
    }

    override fun onDestroyView() {
        // The billing helper is released before the fragment's own view teardown; a new one is
        // built with the next view.
        billing.release()
        super.onDestroyView()
    }

    override fun initView() {
        binding.dialogTitle.title.text = getTitle()
        updateDescriptionVisibility()
    }

    override fun showPlanPrices(prices: AbstractPlanOverviewPresenter.PlanPrices) {
        pages.purchaseItem = PurchaseItem(
            prices.price, prices.yearlyPlanId, prices.monthlyPlanId, prices.pricePerMonth, true, prices.discount
        )
        // Only position 0, the Pro page, is rebound with the new prices.
        pages.notifyItemChanged(0)
    }

    override fun startPurchase(plan: String) {
        // Any reported active subscription blocks a new purchase and shows a snackbar instead.
        if (!billing.getActiveSubscription().isNullOrEmpty()) {
            snackbar(R.string.subscription_purchased_already)
        } else {
            billing.purchase(plan, AnalyticsEvents.PurchaseSource.PLAN_OVERVIEW_SCREEN)
        }
    }

    /** On the activity's content view: the fragment's own container shares its id but may hold no other view. */
    private fun snackbar(text: Int) =
        Snackbar.make(requireActivity().findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()

    /** The Pro page, then the Starter page. */
    private inner class PlanPagesAdapter : RecyclerView.Adapter<BaseViewHolder<*>>() {
        // Null until showPlanPrices runs; while null the Pro page binds nothing.
        var purchaseItem: PurchaseItem? = null

        override fun getItemCount() = 2

        // Using the position as view type gives each of the two pages its own holder kind, so
        // RecyclerView never reuses one page's holder for the other.
        override fun getItemViewType(position: Int) = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
            if (viewType == 0) {
                // The two buy buttons call back into the presenter with the monthly or the yearly
                // choice.
                PurchaseHolder(
                    StaticProPlanPageBinding.inflate(layoutInflater, parent, false),
                    presenter::onBuyMonthlyButtonClicked, presenter::onBuyYearlyButtonClicked
                )
            } else {
                DowngradeViewHolder(HobbyPlanOverviewPageBinding.inflate(layoutInflater, parent, false)) {
                    presenter.onDowngradeButtonClicked()
                }
            }

        override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
            when (holder) {
                is PurchaseHolder -> purchaseItem?.let { holder.bind(it, false) }
                is DowngradeViewHolder -> holder.bind(DowngradeItem(), false)
            }
        }
    }
}
