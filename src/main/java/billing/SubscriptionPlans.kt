package billing

/** The app's subscription products: plan key ("monthly", "yearly") to store product id. */
object SubscriptionPlans {
    const val MONTHLY = "monthly"
    const val YEARLY = "yearly"
    const val OLD = "old"

    private val skus = mapOf(MONTHLY to "monthly_v5_9.99", YEARLY to "annual_v5_99.00")

    /** The store product id of a plan, or null for an unknown plan. */
    @JvmStatic
    fun getSkuByPlan(plan: String): String? = skus[plan]

    /** The plan of a store product id; any id not listed is an "old" subscription. */
    @JvmStatic
    fun getPlanBySku(sku: String): String =
        skus.entries.firstOrNull { it.value == sku }?.key ?: OLD
}
