/*
 * Plan overview page whose downgrade button runs the Kotlin function given at construction. It
 * ignores the adapter position and binds no data from the item.
 */
package app.ui.holders;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

import plans.DowngradeItem;

import app.viewbinding.HobbyPlanOverviewPageBinding;

public final class DowngradeViewHolder extends BaseViewHolder<DowngradeItem> {

    private final HobbyPlanOverviewPageBinding binding;
    /**
     * Called once for each tap, with no arguments and no position.
     */
    private final Function0<Unit> onDowngradeClick;

    public DowngradeViewHolder(
            @NotNull HobbyPlanOverviewPageBinding binding,
            @NotNull Function0<Unit> onDowngradeButtonClick
    ) {
        super(binding.getRoot());
        this.binding = binding;
        this.onDowngradeClick = onDowngradeButtonClick;
        DowngradeViewHolder holder = this;

        binding.downgradeButton.setOnClickListener(view -> handleClick(holder, view));
    }

    @Override
    public void bind(@NotNull DowngradeItem item, boolean isChecked) {
        // no op
    }

    private static void handleClick(@NotNull DowngradeViewHolder holder, @NotNull View view) {
        // There is no position check, so the callback runs even while the holder is not bound to
        // an adapter position.
        holder.onDowngradeClick.invoke();
    }
}
