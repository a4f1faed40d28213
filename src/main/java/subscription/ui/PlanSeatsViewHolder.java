/*
 * Binds a seats plan row. It fills the title from the plan name and details, the comma-joined
 * price types, the pay period text and the selection outline, all through the base-class
 * formatters.
 */
package subscription.ui;

import android.view.View;

import com.server.auditor.ssh.client.navigation.PlanNameFormatter;

import plans.PricePerType;
import plans.PlanSeatsItem;

import app.viewbinding.ItemPlanSeatsBinding;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class PlanSeatsViewHolder extends BillingInfoViewHolder<PlanSeatsItem> {

    private final ItemPlanSeatsBinding binding;

    public PlanSeatsViewHolder(ItemPlanSeatsBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    public void bind(PlanSeatsItem item, boolean isEnterprisePriceBookAvailable) {
        String planName = PlanNameFormatter.Companion.format(item.getPlanName(), item.getPlanDetails());

        binding.title.setText(planName);
        // Joined with the default separator, prefix, postfix, limit and truncation
        binding.prices.setText(CollectionsKt.joinToString(item.getPricePerTypes(), ", ", "", "", -1, "...", new Function1<PricePerType, CharSequence>() {
            @Override
            public CharSequence invoke(PricePerType it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Delegates to the base formatter. For example, a single Seat entry yields just
                // the per-seat text, with no separator.
                return formatPricePerType(it);
            }
        }));
        // Only the two annual pay periods are accepted; any other value throws before the outline
        // visibility is set.
        binding.period.setText(formatPayPeriod(item.getPayPeriodType()));

        View outline = binding.outline;
        Intrinsics.checkNotNullExpressionValue(outline, "binding.outline");
        outline.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }

}
