package confirmaccess

import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Lays a list out as a grid with as many columns of [setup]'s width as the screen holds. */
class GridLayoutManagerComponent {
    private var recyclerView: RecyclerView? = null

    fun setup(activity: Activity?, recyclerView: RecyclerView, columnWidth: Int) {
        val width = activity?.resources?.displayMetrics?.widthPixels ?: columnWidth
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, (width / columnWidth).coerceAtLeast(1))
        this.recyclerView = recyclerView
    }

    fun release() {
        recyclerView?.layoutManager = null
        recyclerView = null
    }
}
