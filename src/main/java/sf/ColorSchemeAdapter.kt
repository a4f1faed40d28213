/*
 * Shows one row per scheme name from HostBucketItem, each drawn as a padded TextView in that
 * scheme's background and foreground colours, with a check mark before the selected name.
 */
package sf

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import e2.HostBucketItem

/** The colour schemes as swatches, each in its own colours; the selected one is marked. */
class ColorSchemeAdapter(private val context: Context, private var selectedPosition: Int) : BaseAdapter() {

    /**
     * Only stores the position; nothing here redraws the list.
     */
    fun updateSelection(position: Int) {
        selectedPosition = position
    }

    override fun getCount(): Int = HostBucketItem.colorSchemeNames.size

    override fun getItem(position: Int): String = HostBucketItem.colorSchemeNames[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled row when it is a TextView, else builds one; the padding is set on new
        // rows only.
        val view = convertView as? TextView ?: TextView(context).apply { setPadding(24, 24, 24, 24) }
        val scheme = HostBucketItem.getColorScheme(getItem(position))
        // For example, with selectedPosition 2, row 2 reads "✓ " plus its name and every other row
        // just the name.
        view.text = if (position == selectedPosition) "✓ ${scheme.name}" else scheme.name
        view.setBackgroundColor(scheme.getBackgroundColor(0))
        view.setTextColor(scheme.getForegroundColor(0, false))
        return view
    }
}
