/*
 * Base holder for rows with an optional swivel check view. It wires the row click, the long click
 * and the swivel click to the ItemInteractListener, and each passes a callback that sets the check
 * state from the returned selection. Subclasses supply bindItem for their own content. A touch
 * listener records where the row was pressed, so the long click can report that point.
 */
package app.ui.holders;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.hostngroups.SwivelCheckView;

import app.renvatix.model.ItemInteractListener;

abstract class SwivelHolder<T>(
    itemView: View,
    onItemInteractListener: ItemInteractListener,
) : BaseViewHolder<T>(itemView) {

    /**
     * This is null when the layout has no swivel_check view, which is why every use goes through a
     * safe call.
     */
    private var swivelCheckView: SwivelCheckView? =
        itemView.findViewById(R.id.swivel_check)

    protected abstract fun bindItem(item: T, selected: Boolean)

    init {
        swivelCheckView?.setOnClickListener {
            // Unlike row clicks, bindingAdapterPosition is forwarded here without a range check.
            onItemInteractListener.onSwivelClick(
                bindingAdapterPosition,
                this::updateSwivelOnSwivelClick,
            )
        }

        val row: View = itemView.findViewById(R.id.clickable_layout)
        // Last touch-down point, passed on with a long click.
        val touchPoint = Point(0, 0)

        row.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // The indexing syntax calls Point.set(x, y) and stores the down coordinates
                // relative to the row.
                touchPoint[event.x.toInt()] = event.y.toInt()
            }

            // The event is not consumed.
            false
        }

        row.setOnClickListener {
            bindingAdapterPosition.takeIf { it >= 0 }?.also {
                onItemInteractListener.onItemClick(it, this::updateSwivelOnRowClick)
            }
        }

        row.setOnLongClickListener {
            // -1 is RecyclerView.NO_POSITION; in that case returning false tells Android the long
            // click was not handled.
            bindingAdapterPosition.takeIf { it != -1 }
                ?.let {
                    onItemInteractListener.onItemLongClick(it, touchPoint, this::updateSwivelOnLongClick)
            } ?: false
        }
    }

    private fun updateSwivelOnSwivelClick(selected: Boolean, id: Long) {
        swivelCheckView?.isChecked = selected
    }

    private fun updateSwivelOnRowClick(selected: Boolean, id: Long) {
        swivelCheckView?.isChecked = selected
    }

    private fun updateSwivelOnLongClick(selected: Boolean, id: Long) {
        swivelCheckView?.isChecked = selected
    }

    override fun bind(item: T, selected: Boolean) {
        bindItem(item, selected)
        // Resetting the check after bindItem keeps a recycled row from showing the previous item's
        // check state.
        swivelCheckView?.setChecked(selected, false)
    }
}
