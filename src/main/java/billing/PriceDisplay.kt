package billing

/** Billing events for a screen that shows prices. Each screen overrides the events it needs. */
interface PriceDisplay {
    /** The store connection is ready and prices can be read. */
    fun onBillingInitialized() {}

    /** A purchase went through. */
    fun onProductPurchased() {}

    /** The screen should read the prices now. */
    fun onRequestBillingPrice() {}
}
