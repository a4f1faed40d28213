package app.ui.holders;

import android.view.View;

import com.server.auditor.ssh.client.R;

import org.jetbrains.annotations.NotNull;

import app.renvatix.model.ItemInteractListener;
import app.renvatix.model.CloudItem;

/**
 * Row with no bound data. Clicks and long clicks on the clickable layout are forwarded to the listener.
 */
public final class SelectableViewHolder extends BaseViewHolder<CloudItem> {

    public SelectableViewHolder(@NotNull View itemView, @NotNull ItemInteractListener interactListener) {
        super(itemView);
        SelectableViewHolder holder = this;

        View button = itemView.findViewById(R.id.clickable_layout);
        button.setOnClickListener(view -> handleClick(holder, interactListener, view));
        // A long press opens the row's menu (the older S3 keys screen).
        button.setOnLongClickListener(view -> holder.getBindingAdapterPosition() >= 0
                && interactListener.onItemLongClick(holder.getBindingAdapterPosition(), null, (isChecked, time) -> { }));
    }

    @Override
    public void bind(@NotNull CloudItem item, boolean isChecked) {
        // no data
    }

    private static void handleClick(@NotNull SelectableViewHolder holder,
                                    @NotNull ItemInteractListener interactListener,
                                    @NotNull View view) {
        // A negative value from k() drops the click. The callback handed to the listener ignores
        // its arguments.
        int position = holder.getBindingAdapterPosition();
        if (position >= 0) {
            interactListener.onItemClick(position, (isChecked, time) -> {
                // no op
            });
        }
    }
}
