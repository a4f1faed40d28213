package app.ui.holders;

import app.viewbinding.ItemActionBinding;

import app.renvatix.model.ActionItem;
import app.renvatix.model.ItemInteractListener;

internal class ActionHolder(
    binding: ItemActionBinding,
    interactListener: ItemInteractListener,
) : BaseViewHolder<ActionItem>(binding.root) {

    init {
        binding.actionButton.setOnClickListener {
            // Only non-negative k() values reach the listener; a no-op callback is passed because
            // this holder shows no selection.
            bindingAdapterPosition.takeIf { it >= 0 }?.let {
                // Delegate selection handling to the caller to decide how.
                interactListener.onItemClick(it, ::noOpCallback)
            }
        }
    }

    override fun bind(item: ActionItem, selected: Boolean) {
        // Nothing to bind.
    }

    private fun noOpCallback(selected: Boolean, id: Long) {
        // Nothing to update.
    }
}
