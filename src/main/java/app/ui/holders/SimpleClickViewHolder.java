/*
 * Row with no bound data. Its clickable layout reports taps as item clicks and long presses as
 * item long clicks, each with the current adapter position.
 */
package app.ui.holders;

import android.view.View;

import com.server.auditor.ssh.client.R;

import org.jetbrains.annotations.NotNull;

import app.renvatix.model.ItemInteractListener;
import app.renvatix.model.LocalItem;

public final class SimpleClickViewHolder extends BaseViewHolder<LocalItem> {

    public SimpleClickViewHolder(@NotNull View itemView, @NotNull ItemInteractListener interactListener) {
        super(itemView);
        SimpleClickViewHolder holder = this;

        View clickableLayoutButton = itemView.findViewById(R.id.clickable_layout);
        // Both handlers skip rows without an adapter position; in that case the long press returns
        // false and is not consumed.
        clickableLayoutButton.setOnClickListener(view -> handleClick(holder, interactListener, view));
        // A long press opens the row's menu (the older local storage screen).
        clickableLayoutButton.setOnLongClickListener(view -> holder.getBindingAdapterPosition() >= 0
                && interactListener.onItemLongClick(holder.getBindingAdapterPosition(), null, (isChecked, time) -> { }));
    }

    @Override
    public void bind(@NotNull LocalItem item, boolean isChecked) {
        // no op
    }

    private static void handleClick(@NotNull SimpleClickViewHolder holder,
                                    @NotNull ItemInteractListener interactListener,
                                    @NotNull View view) {
        // A negative position drops the tap. The callback is empty, so flip requests from the
        // listener have no effect on this row.
        int position = holder.getBindingAdapterPosition();
        if (position >= 0) {
            interactListener.onItemClick(position, (isChecked, time) -> {
                // no op
            });
        }
    }
}
