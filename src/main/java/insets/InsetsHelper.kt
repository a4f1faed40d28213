package insets

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Keeps a screen's content clear of the system bars that the app draws behind. */
object InsetsHelper {
    @JvmStatic
    fun applyInsets(parentView: View, contentView: ViewGroup) {
        ViewCompat.setOnApplyWindowInsetsListener(parentView) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            contentView.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }
    }

    /** As above, with the top padding replaced by a dimension of the screen's own. */
    @JvmStatic
    fun applyInsets(parentView: View, contentView: ViewGroup, topDimenRes: Int) {
        val top = parentView.resources.getDimensionPixelSize(topDimenRes)
        ViewCompat.setOnApplyWindowInsetsListener(parentView) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            contentView.setPadding(bars.left, top, bars.right, bars.bottom)
            insets
        }
    }

    /** The view lets the insets pass to its children untouched. */
    @JvmStatic
    fun clearInsets(view: View) {
        view.fitsSystemWindows = false
    }
}
