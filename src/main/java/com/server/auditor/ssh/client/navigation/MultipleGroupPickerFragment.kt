/*
 * Lets the user pick several groups to share without their credentials, while the presenter owns
 * the search query and the selection. Typing, row taps (as group ids), Cancel and Share are
 * forwarded to it. It pushes `restoreSelection` and then `showGroups`, which redraws a
 * multiple-choice list with checks taken from the selection map. `shareWithGroups` moves to the
 * info screen with the picked ids.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.core.widget.doAfterTextChanged
import androidx.navigation.fragment.findNavController
import app.renvatix.model.GroupContainer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.sharing.MultipleGroupPickerPresenter
import ka.GroupPickerView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/** Picks several groups, found by their title, to share with the team without their credentials. */
class MultipleGroupPickerFragment : MvpAppCompatFragment(), GroupPickerView {

    private val presenter by moxyPresenter { MultipleGroupPickerPresenter() }
    /**
     * Maps a group id to its checked state; `restoreSelection` swaps in the presenter's map as is,
     * and ids absent from it count as unchecked.
     */
    private var selection = LongSparseArray<Boolean>()
    /**
     * The list as last shown, used to turn a tapped row position into a group id.
     */
    private var groups: List<GroupContainer> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.multiple_group_picker, container, false).also { view ->
            view.findViewById<EditText>(R.id.group_search).doAfterTextChanged { presenter.updateSearchQuery(it?.toString().orEmpty()) }
            // Toggling by id rather than by position keeps the selection right when a new search
            // changes which rows are shown.
            view.findViewById<ListView>(R.id.groups_list).setOnItemClickListener { _, _, position, _ ->
                presenter.toggleGroup(groups[position].group.idInDatabase)
            }
            view.findViewById<View>(R.id.cancel_button).setOnClickListener { presenter.onCancelClick() }
            view.findViewById<View>(R.id.share_button).setOnClickListener { presenter.onShareClick() }
            (activity as? CredentialsSharingActivity)?.setToolbarTitle(getString(R.string.share_groups))
        }

    override fun restoreSelection(selection: LongSparseArray<Boolean>) {
        this.selection = selection
    }

    /**
     * `groups` is stored before the view check, so the position-to-id mapping stays current even
     * while the view is gone.
     */
    override fun showGroups(groups: List<GroupContainer>) {
        this.groups = groups
        val list = view?.findViewById<ListView>(R.id.groups_list) ?: return
        // The adapter is rebuilt on every call, so check states must be reapplied right after.
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_multiple_choice, groups.map { it.group.title })
        // For example, with selection {7 → true} and groups with ids 3 then 7, only the second row
        // is checked.
        groups.forEachIndexed { index, group -> list.setItemChecked(index, selection.get(group.group.idInDatabase, false)) }
    }

    override fun enableShareButton() {
        view?.findViewById<View>(R.id.share_button)?.isEnabled = true
    }

    override fun disableShareButton() {
        view?.findViewById<View>(R.id.share_button)?.isEnabled = false
    }

    /**
     * Only the third array holds the picked ids; the first two are passed empty.
     */
    override fun shareWithGroups(ids: LongArray) = findNavController().navigate(
        R.id.action_multipleGroupPicker_to_doNotShareCredentialsInfo, DoNotShareCredentialsInfoArgs(LongArray(0), LongArray(0), ids).toBundle(),
    )

    /**
     * Closing finishes the whole host activity.
     */
    override fun close() {
        activity?.finish()
    }
}
