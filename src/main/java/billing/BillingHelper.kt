package billing

import analytics.AnalyticsEvents
import android.app.Activity
import android.content.Intent
import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent
import com.server.auditor.ssh.client.navigation.updater.ThanksForSubscribing
import playbilling.PlayBilling
import timber.log.Timber
import utils.EventBus
import kotlin.math.roundToInt

/**
 * The store connection of the feature upsell screen: product ids and prices of the plans, the
 * purchase the store holds, buying and restoring. It is ready as soon as it is built.
 */
class BillingHelper(private val activity: Activity) {
    /** A screen that shows prices once billing is ready and hears about bought subscriptions. */
    interface Listener {
        fun onBillingReady()
        fun onSubscriptionUpdated(event: SubscriptionRestoredEvent)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun isReady(): Boolean = true

    /** Subscribes a screen's @Subscribe methods to the event bus. */
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    /** The store's record of the held purchase, or null. */
    fun getOriginalPurchaseJson(): String? = PlayBilling.getPurchase()?.originalJson

    fun getPurchasedProductId(): String? = PlayBilling.getPurchase()?.sku

    /** The product id of a plan when the store lists it, else null. */
    fun getSkuId(plan: String): String? =
        SubscriptionPlans.getSkuByPlan(plan)?.takeIf { PlayBilling.getProduct(it) != null }

    fun getPriceWithCurrency(plan: String): String =
        getSkuId(plan)?.let { PlayBilling.getProduct(it)?.formattedPrice } ?: ""

    /** "Save N%" for the yearly plan against twelve months of the monthly one. */
    fun getSavingsText(monthlyPrice: String, yearlyPrice: String): String {
        val monthly = amount(monthlyPrice) ?: return ""
        val yearly = amount(yearlyPrice) ?: return ""
        if (monthly <= 0.0) return ""
        val percent = (100 - yearly * 100 / (monthly * 12)).roundToInt()
        return activity.getString(com.server.auditor.ssh.client.R.string.premium_save_format, percent)
    }

    fun purchase(plan: String, source: AnalyticsEvents.PurchaseSource) {
        val sku = SubscriptionPlans.getSkuByPlan(plan) ?: return
        if (PlayBilling.launchPurchase(sku) == null) {
            Timber.d("Purchase of %s from %s: not paid", plan, source)
            return
        }
        onPurchased()
    }

    fun restoreOldSubscription() {
        if (PlayBilling.getPurchase() == null) return
        onPurchased()
    }

    /** Results of the store's own screens; the stand-in store opens none. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    private fun onPurchased() {
        EventBus.getDefault().post(SubscriptionRestoredEvent())
        (activity as? PurchaseFlowListener)?.onPurchaseFlowFinished()
        // A bought or restored subscription is thanked for.
        ThanksForSubscribing.start(activity)
    }

    private fun amount(price: String): Double? =
        price.filter { it.isDigit() || it == '.' }.toDoubleOrNull()
}
