package ui.terminal

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/** The items of a terminal tab's menu; a tap on one reports its position. */
class TabContextMenuAdapter(
    context: Context,
    titles: List<String>,
    private val onItemClick: (Int) -> Unit
) : ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        view.setOnClickListener { onItemClick(position) }
        return view
    }
}
