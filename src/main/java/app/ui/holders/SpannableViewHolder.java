/*
 * Bucket list row that shows the bucket's header text and reports taps on its clickable layout as
 * item clicks by adapter position.
 */
package app.ui.holders;

import android.text.SpannableStringBuilder;
import android.view.View;

import com.server.auditor.ssh.client.R;

import org.jetbrains.annotations.NotNull;

import app.renvatix.model.SpannableItem;

import app.renvatix.model.ItemInteractListener;

import app.viewbinding.BucketsRecyclerItemBinding;

public final class SpannableViewHolder extends BaseViewHolder<SpannableItem> {

    private final BucketsRecyclerItemBinding binding;

    public SpannableViewHolder(@NotNull BucketsRecyclerItemBinding binding,
                               @NotNull ItemInteractListener interactListener) {
        super(binding.getRoot());
        this.binding = binding;
        SpannableViewHolder holder = this;

        // The clickable layout is found by id on the binding root rather than through a binding
        // field, so the layout needs a view with that id or construction throws.
        View button = binding.getRoot().findViewById(R.id.clickable_layout);
        button.setOnClickListener(view -> handleClick(holder, interactListener, view));
    }

    @Override
    public void bind(@NotNull SpannableItem item, boolean isChecked) {
        // The header is wrapped in a SpannableStringBuilder and no spans are added; isChecked
        // plays no part here.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(item.getBucket().getHeaderText());
        binding.headerText.setText(spanBuilder);
    }

    private static void handleClick(@NotNull SpannableViewHolder holder,
                                    @NotNull ItemInteractListener interactListener,
                                    @NotNull View view) {
        // A negative position means the holder is not bound, and the tap is dropped; the empty
        // callback ignores any flip request from the listener.
        int position = holder.getBindingAdapterPosition();
        if (position >= 0) {
            interactListener.onItemClick(position, (isChecked, time) -> {
                // no op
            });
        }
    }
}
