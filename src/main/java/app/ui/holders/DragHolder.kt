/*
 * Forwards clicks on clickable_layout, with the adapter position, to the interact listener, and
 * attaches the given drag listener to the whole item view; binding changes nothing on screen.
 */
package app.ui.holders;

import android.view.View;

import com.server.auditor.ssh.client.R;

import app.renvatix.model.DragItem;
import app.renvatix.model.ItemInteractListener;

internal class DragHolder(
    itemView: View,
    interactListener: ItemInteractListener,
    listener: View.OnDragListener?,
) : BaseViewHolder<DragItem>(itemView) {

    init {
        itemView.findViewById<View>(R.id.clickable_layout).setOnClickListener {
            bindingAdapterPosition.takeIf { it >= 0 }?.also {
                interactListener.onItemClick(it, ::noOpCallback)
            }
        }

        // Passing null leaves the item view with no drag listener.
        itemView.setOnDragListener(listener)
    }

    private fun noOpCallback(
        selected: Boolean,
        id: Long,
    ) {
        // Nothing to update.
    }

    public override fun bind(item: DragItem, selected: Boolean) {
        // Nothing to bind.
    }
}
