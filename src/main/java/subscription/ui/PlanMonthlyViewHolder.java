/*
 * Binds a monthly plan row. It sets the title from the plan name and details, the price types as
 * one comma-separated line, the pay period text and the selection outline, using the base-class
 * helpers for the formatting.
 */
package subscription.ui;

import android.view.View;

import com.server.auditor.ssh.client.navigation.PlanNameFormatter;

import plans.PricePerType;
import plans.PlanMonthlyItem;

import app.viewbinding.ItemPlanMonthlyBinding;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class PlanMonthlyViewHolder extends BillingInfoViewHolder<PlanMonthlyItem> {

    private final ItemPlanMonthlyBinding binding;

    public PlanMonthlyViewHolder(ItemPlanMonthlyBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    public void bind(PlanMonthlyItem item, boolean isEnterprisePriceBookAvailable) {
        String planName = PlanNameFormatter.Companion.format(item.getPlanName(), item.getPlanDetails());

        binding.title.setText(planName);
        // Joined with the default separator, prefix, postfix, limit and truncation
        binding.prices.setText(CollectionsKt.joinToString(item.getPricePerTypes(), ", ", "", "", -1, "...", new Function1<PricePerType, CharSequence>() {
            @Override
            public CharSequence invoke(PricePerType it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Each type goes through the base formatter, so a list of Yearly then Seat becomes
                // the per-year text, a comma and a space, then the per-seat text.
                return formatPricePerType(it);
            }
        }));
        // Throws when the pay period is neither annual singleton, which stops the bind before the
        // outline visibility is set.
        binding.period.setText(formatPayPeriod(item.getPayPeriodType()));

        View outline = binding.outline;
        Intrinsics.checkNotNullExpressionValue(outline, "binding.outline");
        outline.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }

}
