package billing

import analytics.AnalyticsEvents
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent
import com.server.auditor.ssh.client.navigation.updater.ThanksForSubscribing
import playbilling.PlayBilling
import timber.log.Timber
import utils.EventBus

/**
 * Presents the state of the user's subscription with the store: prices of the plans, the purchase
 * the store holds, buying and restoring. The store connection is ready as soon as this is built;
 * the price display hears onBillingInitialized and onRequestBillingPrice right after, on the main
 * thread, as a store connection answers once its caller holds this presenter.
 */
class SubscriptionPresenter(
    private val activity: Activity,
    private var priceDisplay: PriceDisplay?
) {
    /** A screen that hears about bought or restored subscriptions through the event bus. */
    interface SubscriptionView {
        fun onSubscriptionUpdated(event: SubscriptionRestoredEvent?)
    }

    /** A plan's price: as shown to the user and as an amount in currency units. */
    class PriceDetails(private val formattedPrice: String, private val priceAmount: Double) {
        fun getFormattedPrice(): String = formattedPrice
        fun getPriceAmount(): Double = priceAmount
    }

    init {
        Handler(Looper.getMainLooper()).post {
            priceDisplay?.onBillingInitialized()
            priceDisplay?.onRequestBillingPrice()
        }
    }

    fun isReady(): Boolean = true

    fun setListener(listener: PriceDisplay?) {
        priceDisplay = listener
    }

    fun release() {
        priceDisplay = null
    }

    fun register(view: SubscriptionView) {
        if (!EventBus.getDefault().isRegistered(view)) EventBus.getDefault().register(view)
    }

    fun unregister(view: SubscriptionView) {
        EventBus.getDefault().unregister(view)
    }

    /** The product id of the purchase the store holds, or null. */
    fun getPurchasedSku(): String? = PlayBilling.getPurchase()?.sku

    fun getPurchaseToken(): String? = PlayBilling.getPurchase()?.purchaseToken

    /** The product id of the user's active subscription, or null. */
    fun getActiveSubscription(): String? = PlayBilling.getPurchase()?.sku

    fun getActiveSubscriptionSku(): String = PlayBilling.getPurchase()?.sku ?: ""

    /** The product id of a plan when the store lists it with a price, else null. */
    fun getSubscribedLongPricePlanIdOrNull(plan: String): String? =
        SubscriptionPlans.getSkuByPlan(plan)?.takeIf { PlayBilling.getProduct(it) != null }

    /** A plan's price as shown to the user, or null when the store does not list it. */
    fun getPrice(plan: String): String? = product(plan)?.formattedPrice

    /** The ISO code of the currency a plan is sold in, or null when the store does not list it. */
    fun getCurrencyCode(plan: String): String? = product(plan)?.currencyCode

    fun getPriceDetails(plan: String): PriceDetails {
        val product = product(plan)
        return PriceDetails(product?.formattedPrice ?: "", (product?.priceMicros ?: 0L) / 1_000_000.0)
    }

    fun purchase(plan: String, source: AnalyticsEvents.PurchaseSource) {
        val sku = SubscriptionPlans.getSkuByPlan(plan) ?: return
        val bought = PlayBilling.launchPurchase(sku)
        if (bought == null) {
            Timber.d("Purchase of %s from %s: not paid", plan, source)
            return
        }
        onPurchased()
    }

    /** Restores a subscription the store holds for a current plan. */
    fun restoreSubscription(plan: String, source: AnalyticsEvents.PurchaseSource) {
        val held = PlayBilling.getPurchase() ?: return
        if (SubscriptionPlans.getPlanBySku(held.sku) != plan) return
        Timber.d("Restore of %s from %s", plan, source)
        onPurchased()
    }

    /** Restores a subscription the store holds for a product that is no longer sold. */
    fun restoreOldSubscription() {
        if (PlayBilling.getPurchase() == null) return
        onPurchased()
    }

    private fun onPurchased() {
        priceDisplay?.onProductPurchased()
        EventBus.getDefault().post(SubscriptionRestoredEvent())
        (activity as? PurchaseFlowListener)?.onPurchaseFlowFinished()
        // A bought or restored subscription is thanked for.
        ThanksForSubscribing.start(activity)
    }

    private fun product(plan: String) =
        SubscriptionPlans.getSkuByPlan(plan)?.let { PlayBilling.getProduct(it) }
}
