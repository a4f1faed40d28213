package ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Lays a promo list out in as many columns of at least the given width as the screen holds. */
class PromoGridHelper {
    private var recyclerView: RecyclerView? = null

    fun attach(context: Context, recyclerView: RecyclerView, columnWidthPx: Int) {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val columns = if (columnWidthPx > 0) (screenWidth / columnWidthPx).coerceAtLeast(1) else 1
        recyclerView.layoutManager = GridLayoutManager(context, columns)
        this.recyclerView = recyclerView
    }

    fun detach() {
        recyclerView?.layoutManager = null
        recyclerView = null
    }
}
