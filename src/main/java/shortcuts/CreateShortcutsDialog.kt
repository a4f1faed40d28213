/*
 * Lets the user build a four-key shortcut by tapping keys in a grid and stores it as a new row in
 * the shortcuts table. Taps from KeysAdapter append to selectedKeys and draw the key into the next
 * of four edit slots. Backspace clears the last slot and shortens the list, and both paths refresh
 * the save button's alpha. Saving works only when all four slots hold non-empty keys; it writes
 * the record with an order below the current minimum and sets a flag on the activity-scoped
 * CreateShortcutsViewModel. Binding and recycler setup happen in onCreateView and onViewCreated,
 * so the click paths rely on those having run first.
 */
package shortcuts

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import viewbinding.CreateShortcutsBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.adapters.ShortcutsTrainDBAdapter
import com.server.auditor.ssh.client.database.models.ShortcutsTrainDBModel
import com.server.auditor.ssh.client.fragments.shortcuts.CreateShortcutsViewModel
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyboardHelper
import confirmaccess.GridLayoutManagerComponent

class CreateShortcutsDialog : DialogFragment() {

    /**
     * Set in onCreateView and read through dBinding, which throws while it is null.
     */
    private var binding: CreateShortcutsBinding? = null
    private var toast: Toast? = null

    /**
     * Keys picked so far, in tap order; entry i is drawn in editKeys[i], and the list never grows
     * past four.
     */
    private val selectedKeys = ArrayList<String>(4)
    private val shortcutsTrainDBAdapter: ShortcutsTrainDBAdapter = App.getInstance().shortcutsTrainDBAdapter

    private lateinit var editKeys: Array<KeyTextView>
    private lateinit var keysRecyclerAdapter: KeysAdapter

    private lateinit var gridLayoutManagerComponent : GridLayoutManagerComponent
    private lateinit var createShortcutsViewModel: CreateShortcutsViewModel

    /**
     * Tablets close with dismiss(); other devices pop the parent fragment manager's back stack
     * instead.
     */
    private fun closeDialog() {
        when {
            resources.getBoolean(R.bool.isTablet) -> dismiss()
            else -> parentFragmentManager.popBackStack()
        }
    }

    /**
     * True only with exactly four entries, none empty; three keys, or four with one empty string,
     * give false.
     */
    private val isAllKeysFilled: Boolean
        get() {
            if (selectedKeys.size != 4) {
                return false
            }
            for (key in selectedKeys) {
                if (TextUtils.isEmpty(key)) {
                    return false
                }
            }
            return true
        }

    private val keysRecycler: RecyclerView
        get() = dBinding.keysRecycler

    private fun setupKeysRecycler() {
        keysRecyclerAdapter = KeysAdapter { command ->
            toast?.cancel()
            // A key already in the group is not added again; the user gets a toast and the slots
            // stay as they were.
            if (!selectedKeys.contains(command)) {
                if (selectedKeys.size < 4) {
                    selectedKeys.add(command)
                    // The slot drawn is the one for the entry just added: after the first tap size
                    // is 1, so editKeys[0] shows the command with position 1.
                    KeyboardHelper.resetKey(editKeys!![selectedKeys.size - 1])
                    KeyboardHelper.setupKey(
                        "Non Terminal Light",
                        editKeys!![selectedKeys.size - 1],
                        command,
                        selectedKeys.size
                    )
                }
            } else {
                Toast.makeText(activity, R.string.shortcut_already_in_group, Toast.LENGTH_SHORT).show()
            }
            updateSaveButtonState()
        }
        keysRecyclerAdapter.populateItems()
        keysRecycler.adapter = keysRecyclerAdapter
    }

    private fun onBackspaceClick(view: View?) {
        // An empty selection is ignored.
        if (selectedKeys.size > 0) {
            // The slot is blanked before the entry is removed because both steps use size - 1 to
            // find the last filled slot; with three keys, editKeys[2] is cleared and then index 2
            // is dropped.
            KeyboardHelper.resetKey(editKeys!![selectedKeys.size - 1])
            KeyboardHelper.setupKey(
                "Non Terminal Light",
                editKeys!![selectedKeys.size - 1],
                "",
                selectedKeys.size
            )
            selectedKeys.removeAt(selectedKeys.size - 1)
            updateSaveButtonState()
        }
    }

    private fun onCancelClick(view: View?) {
        closeDialog()
    }

    private fun onSaveClick(view: View?) {
        if (saveShortcut()) {
            closeDialog()
        } else {
            Toast.makeText(context, R.string.shortcuts_edit_empty_error_toast, Toast.LENGTH_SHORT).show()
        }
    }

    private fun saveShortcut(): Boolean {
        // Returning false writes nothing and lets onSaveClick show the error toast.
        if (!isAllKeysFilled) {
            return false
        }
        // new shortcuts go before all existing ones
        val newOrder = shortcutsTrainDBAdapter.minOrder - Step
        val keysArray = selectedKeys.toTypedArray()
        val newKey = ShortcutsTrainDBModel(keysArray, newOrder)
        shortcutsTrainDBAdapter.add(newKey)
        // Observers of this activity-scoped flag learn that a shortcut was added.
        createShortcutsViewModel.shortcutsCreate.value = true
        return true
    }

    /**
     * The button is only dimmed to half alpha, never disabled, so a tap still reaches onSaveClick,
     * which reports the error.
     */
    private fun updateSaveButtonState() {
        if (isAllKeysFilled) {
            dBinding.saveButton.alpha = 1f
        } else {
            dBinding.saveButton.alpha = 0.5f
        }
    }

    private val dBinding: CreateShortcutsBinding
        get() = binding ?: throw IllegalStateException()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CreateShortcutsBinding.inflate(layoutInflater, container, false)
        val view = dBinding.root
        // Only non-tablet layouts fit system windows, keeping content clear of the system bars.
        view.fitsSystemWindows = !resources.getBoolean(R.bool.isTablet)
        return view
    }

    /**
     * Releases what setup() attached to the recycler in onViewCreated.
     */
    override fun onDestroyView() {
        gridLayoutManagerComponent.release()
        super.onDestroyView()
    }

    /**
     * Items are rebuilt on every resume, so a change to the QA debug flag shows when the dialog
     * returns.
     */
    override fun onResume() {
        super.onResume()
        keysRecyclerAdapter.populateItems()
        keysRecyclerAdapter.notifyDataSetChanged()
    }

    /**
     * Makes the window fill the screen with a transparent background, then insets the content
     * using the dimension padding, with a separate top value.
     */
    override fun onStart() {
        super.onStart()
        dialog?.also { dialog ->
            dialog.window?.also { window ->
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val paddingsSize = resources.getDimension(R.dimen.create_shortcut_dialog_paddings).toInt()
                val paddingTopSize =
                    resources.getDimension(R.dimen.create_shortcut_dialog_padding_top).toInt()
                window.decorView.setPadding(
                    paddingsSize,
                    paddingTopSize,
                    paddingsSize,
                    paddingsSize
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model comes from the activity's store, so it is shared with other fragments of
        // the same activity.
        activity?.let {
            createShortcutsViewModel = ViewModelProvider(it).get(CreateShortcutsViewModel::class.java)
        }

        // Running before editKeys is assigned works because the callback reads editKeys only when
        // a key is tapped.
        setupKeysRecycler()
        editKeys = arrayOf(
            dBinding.keyEdit1,
            dBinding.keyEdit2,
            dBinding.keyEdit3,
            dBinding.keyEdit4
        )
        for (key in editKeys) {
            key.setState(KeyTextView.State.Initial)
        }
        val backspace = view.findViewById<TextView>(R.id.key_backspace)
        KeyboardHelper.setIcon(backspace, R.drawable.ic_backspace)
        backspace.setOnClickListener { clickedView -> onBackspaceClick(clickedView) }
        val cancelKey = view.findViewById<View>(R.id.cancel)
        // The layout may lack a cancel view; then no cancel handler is attached.
        if (cancelKey != null) {
            cancelKey.setOnClickListener { clickedView -> onCancelClick(clickedView) }
        }
        dBinding.saveButton.setOnClickListener { clickedView -> onSaveClick(clickedView) }
        // With nothing selected yet, this starts the save button dimmed.
        updateSaveButtonState()
        gridLayoutManagerComponent = GridLayoutManagerComponent()
        // Lays the key recycler out as a grid based on the key column width.
        gridLayoutManagerComponent.setup(
            activity,
            keysRecycler,
            requireActivity().resources.getDimensionPixelSize(R.dimen.key_column_width)
        )
    }

    companion object {
        /**
         * Gap between a new shortcut's order and the current minimum order.
         */
        const val Step = 100.0
    }
}
