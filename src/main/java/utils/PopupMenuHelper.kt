package utils

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

/** Shows a menu resource as a popup under an anchor view and hands the picked item on. */
class PopupMenuHelper(private val context: Context) {
    fun show(menuRes: Int, anchor: View, onItemClick: (MenuItem) -> Boolean): PopupMenu =
        PopupMenu(context, anchor).apply {
            inflate(menuRes)
            setOnMenuItemClickListener { onItemClick(it) }
            show()
        }
}
