/*
 * Row whose clickable layout reports taps to the listener as item clicks with the adapter
 * position; nothing from the item is bound.
 */
package app.ui.holders;

import android.view.View;

import com.server.auditor.ssh.client.R;

import org.jetbrains.annotations.NotNull;

import app.renvatix.model.ClickableItem;

import app.renvatix.model.ItemInteractListener;

public final class ClickableViewHolder extends BaseViewHolder<ClickableItem> {

    public ClickableViewHolder(@NotNull View itemView, @NotNull ItemInteractListener interactListener) {
        super(itemView);
        ClickableViewHolder holder = this;

        // The item layout needs a clickable_layout view, because the listener is set on the lookup
        // result without a null check.
        View button = itemView.findViewById(R.id.clickable_layout);
        button.setOnClickListener(view -> handleClick(holder, interactListener, view));
    }

    @Override
    public void bind(@NotNull ClickableItem item, boolean isChecked) {
        // No data
    }

    private static void handleClick(
            @NotNull ClickableViewHolder holder,
            @NotNull ItemInteractListener interactListener,
            @NotNull View view
    ) {
        // Taps are dropped while the position is negative, and the empty callback makes any flip
        // request a no-op.
        int position = holder.getBindingAdapterPosition();
        if (position >= 0) {
            interactListener.onItemClick(position, (isChecked, time) -> {
                // no op
            });
        }
    }
}
