/*
 * Lists the stored, non-deleted shortcuts sorted by their order field, lowest first, with each row
 * showing its keys joined by " + ". An empty view appears when there are none. The list is rebuilt
 * when the view is created and each time the activity-scoped CreateShortcutsViewModel's
 * shortcutsCreate emits.
 */
package shortcuts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel
import com.server.auditor.ssh.client.fragments.shortcuts.CreateShortcutsViewModel

/**
 * The manage-shortcuts screen: the stored shortcuts, newest first, and the way to make a new one
 * in [CreateShortcutsDialog] (a dialog on tablets, a page on the back stack on phones).
 */
class ShortcutsFragment : Fragment() {
    private lateinit var list: RecyclerView
    private lateinit var empty: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.shortcuts_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = view.findViewById(R.id.shortcuts_list)
        empty = view.findViewById(R.id.shortcuts_empty)
        list.layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<View>(R.id.add_shortcut).setOnClickListener { openEditor() }
        // Scoped to the activity, so any screen of the same activity that posts to shortcutsCreate
        // refreshes this list; viewLifecycleOwner ends the updates when this view is destroyed.
        ViewModelProvider(requireActivity())[CreateShortcutsViewModel::class.java]
            .shortcutsCreate.observe(viewLifecycleOwner) { showShortcuts() }
        // Loads once directly, so the list shows even before shortcutsCreate emits.
        showShortcuts()
    }

    private fun openEditor() {
        // On a tablet the editor is a dialog over this list; on a phone it replaces the content
        // frame, and Back returns here.
        if (resources.getBoolean(R.bool.isTablet)) {
            CreateShortcutsDialog().show(parentFragmentManager, null)
        } else {
            parentFragmentManager.beginTransaction()
                .replace(R.id.content_frame, CreateShortcutsDialog())
                .addToBackStack(null)
                .commit()
        }
    }

    private fun showShortcuts() {
        // Orders 3, 1 and 2 give rows in order 1, 2, 3; each refresh replaces the adapter instead
        // of updating it.
        val shortcuts = App.getInstance().shortcutsTrainDBAdapter.itemListWhichNotDeleted.sortedBy { it.order }
        empty.visibility = if (shortcuts.isEmpty()) View.VISIBLE else View.GONE
        list.adapter = ShortcutRows(shortcuts)
    }

    /**
     * Rows use the platform simple_list_item_1 layout, whose root is a TextView, which the cast in
     * onBindViewHolder depends on.
     */
    private class ShortcutRows(private val shortcuts: List<ShortcutsTrainDBModel>) : RecyclerView.Adapter<KeyViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            KeyViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

        /**
         * For example, keys Ctrl and C show as "Ctrl + C".
         */
        override fun onBindViewHolder(holder: KeyViewHolder, position: Int) {
            (holder.itemView as TextView).text = shortcuts[position].keys.joinToString(" + ")
        }

        override fun getItemCount() = shortcuts.size
    }
}
