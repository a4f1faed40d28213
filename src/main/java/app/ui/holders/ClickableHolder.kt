/*
 * Binds a row that shows no item data and only reports clicks on its clickable_layout view to the
 * ItemInteractListener, passing the adapter position and a callback that ignores the result.
 */
package app.ui.holders;

import android.view.View;

import com.server.auditor.ssh.client.R;

import app.renvatix.model.ClickableItem;
import app.renvatix.model.ItemInteractListener;

internal class ClickableHolder(
    itemView: View,
    interactListener: ItemInteractListener,
) : BaseViewHolder<ClickableItem>(itemView) {

    init {
        itemView.findViewById<View>(R.id.clickable_layout).setOnClickListener {
            // A negative position means the holder is no longer bound to an adapter item, so the
            // click is dropped.
            bindingAdapterPosition.takeIf { it >= 0 }?.let {
                // Delegate selection handling to the caller to decide how.
                interactListener.onItemClick(it, ::noOpCallback)
            }
        }
    }

    override fun bind(
        item: ClickableItem,
        selected: Boolean,
    ) {
        // Nothing to bind.
    }

    private fun noOpCallback(
        selected: Boolean,
        id: Long
    ) {
        // Nothing to update.
    }
}
