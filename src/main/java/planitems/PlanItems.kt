package planitems

/** A card of the end-of-trial screen's plan carousel. */
sealed class SubscriptionItem

/** How a plan's price is counted. */
sealed class PricePerType {
    object Monthly : PricePerType()
    object Yearly : PricePerType()
}

/** How often a plan is paid. */
sealed class PayPeriodType {
    object Monthly : PayPeriodType()
    object Yearly : PayPeriodType()
}

/** The Starter plan's card. */
class OutlineItem : SubscriptionItem()

/** The Pro plan's card. */
data class PlanSeatsItem(val price: String, val pricePerMonth: String, val pricePerTypes: List<PricePerType>, val payPeriodType: PayPeriodType) : SubscriptionItem()

/** The Team plan's card; recommended marks it as the one to pick. */
data class PlanMonthlyItem(val price: String, val pricePerMonth: String, val pricePerTypes: List<PricePerType>, val payPeriodType: PayPeriodType, val recommended: Boolean) : SubscriptionItem()

/** The Business plan's card. */
data class PlanPriceItem(val price: String, val pricePerMonth: String, val pricePerTypes: List<PricePerType>, val payPeriodType: PayPeriodType) : SubscriptionItem()
