/*
 * Formats the yearly and monthly Pro plan prices in the given currency and writes them, with the
 * discount percentage, into the plan's bottom-part labels through string resources.
 */
package com.server.auditor.ssh.client.fragments.trials

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.PriceFormatter

internal fun EndOfTrialScreen.UpdateProPlanPricesCoroutine(
    currencyCode: String,
    yearlyPrice: String?,
    monthlyPrice: String?,
    discountPercentage: Int
) {
    // Both prices arrive as nullable strings and are handed to PriceFormatter unchanged, together
    // with the same currency code.
    val yearlyFormattedPrice = PriceFormatter.formatPrice(currencyCode, yearlyPrice)
    val monthlyFormattedPrice = PriceFormatter.formatPrice(currencyCode, monthlyPrice)
    binding.proPlanBottomPart.yearlyPrice.setText(
        getString(R.string.price_per_year, yearlyFormattedPrice)
    )
    binding.proPlanBottomPart.monthlyPrice.setText(
        getString(R.string.price_per_month, monthlyFormattedPrice)
    )
    binding.proPlanBottomPart.discountLabel.setText(
        getString(R.string.discount_label, discountPercentage)
    )
}
