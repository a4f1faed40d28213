/*
 * Row holding a single button. A tap reports the holder's adapter position to the listener as an
 * item click, and the row binds no data from its item.
 */
package app.ui.holders;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import app.viewbinding.ItemButtonBinding;

import app.renvatix.model.EmptyItemContainer;

import app.renvatix.model.ItemInteractListener;

public final class ButtonViewHolder extends BaseViewHolder<EmptyItemContainer> {

    public ButtonViewHolder(@NotNull ItemButtonBinding binding,
                            @NotNull ItemInteractListener interactListener) {
        super(binding.getRoot());
        ButtonViewHolder holder = this;

        binding.button.setOnClickListener(view -> handleClick(holder, interactListener, view));
    }

    @Override
    public void bind(@NotNull EmptyItemContainer item, boolean isChecked) {
        // no op
    }

    private static void handleClick(@NotNull ButtonViewHolder holder,
                                    @NotNull ItemInteractListener interactListener,
                                    @NotNull View view) {
        // A negative position means the holder has no adapter position, and the tap is ignored.
        // The callback passed is empty, so flip requests from the listener do nothing on this row.
        int position = holder.getBindingAdapterPosition();
        if (position >= 0) {
            interactListener.onItemClick(position, (isChecked, time) -> {
                // no op
            });
        }
    }
}
