package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Pads a screen by the insets of the given kinds (e.g. the system bars and the keyboard). */
class InsetsCallback(private vararg val types: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(types.fold(0) { all, type -> all or type })
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return insets
    }
}
