/*
 * Lets the user pick one saved host for a chain. HostSelectionPresenter is built from the
 * "filteredHostId" array in the arguments. The presenter drives the screen through the view
 * methods: the list contents, the current group shown in the path text, switching between search
 * and normal mode, and the sort menu. Every tap on a row, a button, the search field or the sort
 * menu goes straight to the presenter. A picked host id is written into the previous back-stack
 * entry's saved state before this screen pops, so that entry can read it when it resumes.
 */
package com.server.auditor.ssh.client.navigation.chainhosts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.view.RenvaTixView
import app.renvatix.model.BucketHolderInfo
import app.renvatix.model.BucketListItem
import app.renvatix.model.ContainerAdapter
import app.renvatix.model.ContainerItem
import app.renvatix.model.ItemInteractListener
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.presenters.HostSelectionPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import sorting.SortType

/**
 * Picks one saved host for a chain: groups open on tap, the picked host goes back to the chain
 * editor under "liveDataHostId".
 */
class HostSelectionFragment : MvpAppCompatFragment(), RenvaTixView, ItemInteractListener {

    private val presenter by moxyPresenter {
        // When no array is passed, an empty LongArray is used instead.
        HostSelectionPresenter(requireArguments().getLongArray("filteredHostId") ?: LongArray(0))
    }

    /**
     * Set in initView, so any list update that arrives before initView would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ContainerAdapter
    private lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflated view is kept in root because the view methods look up their widgets through
        // it.
        root = inflater.inflate(R.layout.host_selection_fragment, container, false)
        return root
    }

    override fun initView() {
        adapter = ContainerAdapter(this)
        root.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified this is needed because, inside apply, a plain adapter would mean the
            // RecyclerView's own property.
            adapter = this@HostSelectionFragment.adapter
        }
        root.findViewById<View>(R.id.back_button).setOnClickListener { presenter.onBackButtonClicked() }
        root.findViewById<View>(R.id.search_button).setOnClickListener { presenter.onSearchButtonClicked() }
        root.findViewById<View>(R.id.sort_button).setOnClickListener { presenter.onSortButtonClicked() }
        root.findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Both submitting and every keystroke start a search, and returning true marks the
            // event as handled.
            override fun onQueryTextSubmit(query: String) = true.also { presenter.searchItemsRequested(query) }
            override fun onQueryTextChange(newText: String) = true.also { presenter.searchItemsRequested(newText) }
        })
        root.findViewById<SearchView>(R.id.search_view).setOnCloseListener {
            presenter.onCloseSearchFieldRequested()
            // Returning false lets SearchView carry out its own default close handling after the
            // presenter is told.
            false
        }
    }

    override fun updatePathView(pathId: Long?) {
        // A null pathId means the top level; a group id with no stored group also falls back to
        // the select-host text.
        val group = pathId?.let { App.getInstance().groupDBAdapter.getItemByLocalId(it) }
        root.findViewById<TextView>(R.id.path_text).text = group?.title ?: getString(R.string.select_host)
    }

    override fun showSearchUiForActionBar() {
        root.findViewById<View>(R.id.search_view).visibility = View.VISIBLE
    }

    override fun showUsualUiForActionBar() {
        root.findViewById<View>(R.id.search_view).visibility = View.GONE
    }

    override fun updateHostList(hosts: List<ContainerItem>) {
        // Only BucketListItem entries are kept, and all other ContainerItem kinds are dropped
        // before the whole list is redrawn.
        adapter.setItems(hosts.filterIsInstance<BucketListItem>())
        adapter.notifyDataSetChanged()
    }

    override fun finishFlow() {
        findNavController().popBackStack()
    }

    override fun addHostToChain(hostId: Long) {
        // The value is stored before popping, so it is there when the previous entry resumes. With
        // no previous entry, nothing is stored, but the screen still pops.
        findNavController().previousBackStackEntry?.savedStateHandle?.set("liveDataHostId", hostId)
        findNavController().popBackStack()
    }

    override fun showSortMenu() {
        val popup = PopupMenu(requireContext(), root.findViewById(R.id.sort_button))
        // Each item's id is the SortType ordinal, which is how values()[it.itemId] below turns a
        // tap back into the same sort type.
        popup.menu.add(0, SortType.ByName.ordinal, 0, R.string.sort_by_name)
        popup.menu.add(0, SortType.ByDate.ordinal, 1, R.string.sort_by_date)
        popup.setOnMenuItemClickListener {
            presenter.onSortMenuItemClicked(SortType.values()[it.itemId])
            true
        }
        popup.show()
    }

    override fun onItemClick(position: Int, bucketHolderInfo: BucketHolderInfo) {
        // Only the row's position is passed to the presenter.
        presenter.itemInListClicked(position)
    }
}
