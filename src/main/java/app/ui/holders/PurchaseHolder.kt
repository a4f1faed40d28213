/*
 * Shows a plan card with yearly and monthly buy buttons whose labels carry prices formatted in the
 * item's currency, plus savings, recommended and discount labels. Button clicks go straight to the
 * two functions supplied by the caller, which receive no item data.
 */
package app.ui.holders;

import androidx.core.view.isVisible;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.PriceFormatter;

import j9.PurchaseItem;

import app.viewbinding.StaticProPlanPageBinding;

internal class PurchaseHolder(
    private val binding: StaticProPlanPageBinding,
    private val onBuyMonthlyButtonClick: () -> Unit,
    private val onBuyYearlyButtonClick: () -> Unit,
) : BaseViewHolder<PurchaseItem>(binding.root) {

    /**
     * The listeners are attached once here because the callbacks do not depend on the bound item.
     */
    init {
        binding.yearlyButton.setOnClickListener {
            onBuyYearlyButtonClick()
        }

        binding.monthlyButton.setOnClickListener {
            onBuyMonthlyButtonClick()
        }
    }

    override fun bind(item: PurchaseItem, selected: Boolean) {
        val context = binding.root.context
        val yearlyPrice = PriceFormatter.formatPrice(item.currency, item.yearlyPrice)

        binding.yearlyButton.text = context.getString(R.string.price_per_year, yearlyPrice)

        val monthlyPrice = PriceFormatter.formatPrice(item.currency, item.monthlyPrice)

        binding.monthlyButton.text = context.getString(R.string.price_per_month, monthlyPrice)

        val savings = PriceFormatter.formatPrice(item.currency, item.savings)

        // savingsLabel is nullable in the binding, so some layout variants may lack it, and then
        // the text is skipped.
        binding.savingsLabel?.text = savings
        binding.recommendedLabel.isVisible = item.isRecommended

        // The discount text is always filled but shown only for a positive percent; with 0 the
        // label is hidden.
        binding.discountLabel.text =
            context.getString(R.string.discount_label, item.discountPercent)
        binding.discountLabel.isVisible = item.discountPercent > 0
    }
}
