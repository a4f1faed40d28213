package j9

/** The Pro plan's page of the plan overview: its prices as shown and the yearly saving. */
data class PurchaseItem(
    val currency: String,
    val yearlyPrice: String,
    val monthlyPrice: String,
    val savings: String,
    val isRecommended: Boolean,
    val discountPercent: Int
)
