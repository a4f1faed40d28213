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
}
