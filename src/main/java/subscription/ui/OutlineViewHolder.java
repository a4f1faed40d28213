/*
 * Binds an outline-only list row, whose only displayed state is the selection outline.
 */
package subscription.ui;

import android.view.View;

import plans.OutlineItem;

import app.viewbinding.ItemOutlineBinding;

import kotlin.jvm.internal.Intrinsics;

public final class OutlineViewHolder extends BillingInfoViewHolder<OutlineItem> {

    private final ItemOutlineBinding binding;

    public OutlineViewHolder(ItemOutlineBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    public void bind(OutlineItem item, boolean isEnterprisePriceBookAvailable) {
        View outline = this.binding.outline;
        Intrinsics.checkNotNullExpressionValue(outline, "binding.outline");
        // GONE rather than INVISIBLE, so an unselected row's outline takes no layout space.
        outline.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }

}
