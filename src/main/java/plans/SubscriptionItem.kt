package plans

/** A card of the plan list that the subscription/ui view holders show. */
sealed class SubscriptionItem

/** What a price shown on a plan card is counted by. */
sealed class PricePerType {
    object Yearly : PricePerType()
    object Monthly : PricePerType()
    object Seat : PricePerType()
}

/** How a plan card's price is paid. */
sealed class PayPeriodType {
    object BilledAnnually : PayPeriodType()
    object PaidAnnually : PayPeriodType()
}

/** A card that only shows whether it is selected. */
class OutlineItem(val isSelected: Boolean) : SubscriptionItem()

class PlanMonthlyItem(
    val planName: String, val planDetails: String, val pricePerTypes: List<PricePerType>,
    val payPeriodType: PayPeriodType, val isSelected: Boolean
) : SubscriptionItem()

class PlanPriceItem(
    val planName: String, val planDetails: String, val pricePerTypes: List<PricePerType>,
    val payPeriodType: PayPeriodType, val isSelected: Boolean
) : SubscriptionItem()

class PlanSeatsItem(
    val planName: String, val planDetails: String, val pricePerTypes: List<PricePerType>,
    val payPeriodType: PayPeriodType, val isSelected: Boolean
) : SubscriptionItem()
