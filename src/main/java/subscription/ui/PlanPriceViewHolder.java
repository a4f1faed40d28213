/*
 * Binds a plan price row: the formatted plan name as the title, all price types on one line, the
 * pay period text, and an outline shown only for the selected item.
 */
package subscription.ui;

import android.view.View;

import com.server.auditor.ssh.client.navigation.PlanNameFormatter;

import plans.PlanPriceItem;
import plans.PricePerType;

import app.viewbinding.ItemPlanPriceBinding;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class PlanPriceViewHolder extends BillingInfoViewHolder<PlanPriceItem> {

    private final ItemPlanPriceBinding binding;

    public PlanPriceViewHolder(ItemPlanPriceBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    public void bind(PlanPriceItem item, boolean isEnterprisePriceBookAvailable) {
        String planName = PlanNameFormatter.Companion.format(item.getPlanName(), item.getPlanDetails());

        binding.title.setText(planName);
        // Joined with the default separator, prefix, postfix, limit and truncation
        binding.prices.setText(CollectionsKt.joinToString(item.getPricePerTypes(), ", ", "", "", -1, "...", new Function1<PricePerType, CharSequence>() {
            @Override
            public CharSequence invoke(PricePerType it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Any price type other than Yearly, Monthly or Seat throws here and aborts the
                // bind. An empty list yields an empty prices line, because the prefix and postfix
                // are empty.
                return formatPricePerType(it);
            }
        }));
        // Set after the prices, so a pay period the formatter cannot map leaves the title and
        // prices set but the period and outline unchanged.
        binding.period.setText(formatPayPeriod(item.getPayPeriodType()));

        View outline = binding.outline;
        Intrinsics.checkNotNullExpressionValue(outline, "binding.outline");
        outline.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }

}
