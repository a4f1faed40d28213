/*
 * Supplies the key grid that the shortcut dialog picks from: a flat list of key commands in groups
 * separated by a divider marker. populateItems must run before binding, since getItemViewType and
 * onBindViewHolder index the list it fills. Entries equal to the marker become inflated divider
 * rows, and every other entry becomes a KeyTextView styled through KeyboardHelper. Tapping a key
 * passes its command string to the onItemClick callback supplied by the owner.
 */
package shortcuts

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.AdditionalKeyboardArrays
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyboardHelper

class KeysAdapter(private val onItemClick: (String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: ArrayList<String> = ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view: View
        // Dividers get type RecyclerView.NO_POSITION from getItemViewType, so any type other than
        // VIEW_TYPE_KEY builds a divider row.
        if (viewType == VIEW_TYPE_KEY) {
            // Key cells get a fixed height from resources, centred single-line text at 13sp and
            // the Initial state.
            val keyTextView = KeyTextView(parent.context)
            view = keyTextView
            (keyTextView as View).setLayoutParams(
                AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimension(R.dimen.key_text_view_height).toInt()
                )
            )
            keyTextView.setGravity(Gravity.CENTER)
            view.setPadding(0, 0, 0, 0)
            keyTextView.setMaxLines(1)
            keyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
            keyTextView.setState(KeyTextView.State.Initial)
        } else {
            // Divider rows are inflated from their layout and then given full width and the
            // divider height.
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.divider, parent, false /* attachToRoot */)
            view.setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelOffset(R.dimen.divider_view_height)
                )
            )
        }
        return KeyViewHolder(view)
    }

    fun populateItems() {
        // Clearing first keeps repeated calls from duplicating entries; the dialog calls this on
        // setup and again on every resume.
        items.clear()
        items.addAll(AdditionalKeyboardArrays.ARRAY_ADDITIONAL_CONTROL)
        items.add(DIVIDER)
        items.addAll(AdditionalKeyboardArrays.ARRAY_ADDITIONAL_DIFFERENT_STATE)
        items.add(DIVIDER)
        items.addAll(AdditionalKeyboardArrays.ARRAY_ADDITIONAL_TWO_STATE)
        items.add(DIVIDER)
        items.addAll(AdditionalKeyboardArrays.ARRAY_ARROWS_KEYS)
        items.add(DIVIDER)
        items.addAll(AdditionalKeyboardArrays.ARRAY_FN_KEYS)
        items.add(DIVIDER)
        items.addAll(AdditionalKeyboardArrays.ARRAY_TERMINAL_INPUT_KEY)
        items.add(DIVIDER)
        // add one related items category
        items.addAll(AdditionalKeyboardArrays.ARRAY_ADDITIONAL_RELATED_KEYS)
        // add popup control buttons
        items.add(DIVIDER)
        items.addAll(AdditionalKeyboardArrays.ARRAY_POPUP_KEYS)
        // add qa control buttons
        if (AppStorage.getInstance().isQaDebugEnabled()) {
            items.add(DIVIDER)
            items.addAll(AdditionalKeyboardArrays.ARRAY_QA_DEBUG_CONTROL)
        }

        // drop an entry that repeats the one before it
        var i = 1
        while (i < items.size) {
            if (items[i].equals(items[i - 1])) {
                items.removeAt(i)
            } else {
                i++
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Divider rows need no binding.
        if (getItemViewType(position) == VIEW_TYPE_KEY) {
            val keyTextView = holder.itemView as KeyTextView
            val command = items[position]
            // The key is reset before setup because recycled views still carry the previous
            // command's styling.
            KeyboardHelper.resetKey(keyTextView)
            KeyboardHelper.setupKey("Non Terminal Light", keyTextView, command, position)
            // The listener captures the command string rather than the position, so a tap reports
            // the key shown in this cell.
            keyTextView.setOnClickListener(View.OnClickListener { view: View -> onKeyClick(command, view) })
        }
    }

    private fun onKeyClick(command: String, view: View) {
        invokeItemClick(command)
    }

    private fun invokeItemClick(command: String) {
        onItemClick(command)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position]
                .equals(DIVIDER)
        ) RecyclerView.NO_POSITION else VIEW_TYPE_KEY
    }

    companion object {
        /**
         * Any entry equal to this marker string is treated as a divider row rather than a key.
         */
        private const val DIVIDER = "divider_shortcut"
        private const val VIEW_TYPE_KEY = 1
    }
}
