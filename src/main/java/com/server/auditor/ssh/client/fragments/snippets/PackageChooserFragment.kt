/*
 * Lists packages for the snippet editor and sends the chosen one back. A Moxy presenter owns the
 * logic. The fragment forwards the search text, the "none" row and list clicks to it, and renders
 * the list the presenter pushes. When the presenter reports a choice, the fragment posts it as a
 * fragment result on the parent manager and pops itself. The items list is shared: the adapter
 * draws from it and onItemClick indexes into it.
 */
package com.server.auditor.ssh.client.fragments.snippets

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.view.PackageChooserView
import app.renvatix.model.BucketHolderInfo
import app.renvatix.model.ItemInteractListener
import app.ui.holders.BaseViewHolder
import app.ui.listitems.CreatePackageContainer
import app.ui.listitems.CreatePackageViewHolder
import app.ui.listitems.ListItemContainer
import app.ui.listitems.PackageContainer
import app.ui.listitems.PackageItemViewHolder
import app.ui.listitems.TipContainer
import app.ui.listitems.TipViewHolder
import app.viewbinding.CreatePackageBinding
import app.viewbinding.PackageItemBinding
import app.viewbinding.TipItemBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.presenters.snippets.PackageChooserPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The package chooser of the snippet editor. The choice goes back as the fragment result
 * RESULT_KEY: the package id, -1 for none.
 */
class PackageChooserFragment : MvpAppCompatFragment(), PackageChooserView, ItemInteractListener {

    /**
     * Moxy creates the presenter lazily and keeps it attached to this fragment's lifecycle.
     */
    private val presenter by moxyPresenter { PackageChooserPresenter() }
    /**
     * Replaced as a whole by showPackageScopes; both the adapter and the click handler read it by
     * position.
     */
    private val items = ArrayList<ListItemContainer>()
    private val adapter = ScopesAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.package_chooser_layout, container, false)

    /**
     * Called by the presenter; if the view does not exist yet nothing is wired.
     */
    override fun initView() {
        val root = view ?: return
        root.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@PackageChooserFragment.adapter
        }
        root.findViewById<EditText>(R.id.package_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Every edit sends the full current query; a null Editable is sent as an empty string.
            override fun afterTextChanged(s: Editable?) = presenter.onQueryChanged(s?.toString().orEmpty())
        })
        // The "none" row goes through the presenter, which answers with showPackageRemoved when it
        // accepts.
        root.findViewById<View>(R.id.package_none).setOnClickListener { presenter.onRemovePackageClicked() }
    }

    /**
     * The given list is copied into the fragment's own list, and then all rows are redrawn.
     */
    override fun showPackageScopes(items: ArrayList<ListItemContainer>) {
        this.items.clear()
        this.items.addAll(items)
        adapter.notifyDataSetChanged()
    }

    /**
     * The id passed in is ignored; removal always sends -1, which the editor treats as no package.
     */
    override fun showPackageRemoved(hostId: Long) = choose(-1L)

    /**
     * The value in the parameter named hostId is sent back as the package id.
     */
    override fun showPackage(hostId: Long) = choose(hostId)

    private fun choose(packageId: Long) {
        // RESULT_KEY and PACKAGE_ID are the keys CreateSnippet listens for on the same parent
        // fragment manager.
        parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(PACKAGE_ID to packageId))
        // Popping the chooser brings the editor back, and the editor then receives the result.
        navigateUp()
    }

    override fun showErrorMessage(error: String) {
        Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show()
    }

    override fun showLoading() = Unit

    override fun navigateUp() {
        parentFragmentManager.popBackStack()
    }

    /**
     * getOrNull drops a click whose position no longer exists, for example after the list was
     * replaced.
     */
    override fun onItemClick(position: Int, bucketHolderInfo: BucketHolderInfo) {
        items.getOrNull(position)?.let { presenter.onItemClicked(it) }
    }

    private inner class ScopesAdapter : RecyclerView.Adapter<BaseViewHolder<ListItemContainer>>() {
        /**
         * The container's kind is used as the view type: 0 gives a tip row, 1 gives the
         * create-package row and any other value gives a package row.
         */
        override fun getItemViewType(position: Int) = items[position].kind

        @Suppress("UNCHECKED_CAST")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ListItemContainer> {
            val inflater = LayoutInflater.from(parent.context)
            val listener = this@PackageChooserFragment
            val holder: BaseViewHolder<*> = when (viewType) {
                0 -> TipViewHolder(TipItemBinding.inflate(inflater, parent, false), listener)
                1 -> CreatePackageViewHolder(CreatePackageBinding.inflate(inflater, parent, false), listener)
                else -> PackageItemViewHolder(PackageItemBinding.inflate(inflater, parent, false), listener)
            }
            // The cast lets one adapter type hold all three holder classes; each row still gets
            // its own container because the view type comes from that container's kind.
            return holder as BaseViewHolder<ListItemContainer>
        }

        override fun onBindViewHolder(holder: BaseViewHolder<ListItemContainer>, position: Int) =
            holder.bind(items[position], false)

        override fun getItemCount() = items.size
    }

    companion object {
        /**
         * These constants form the contract with CreateSnippet: the result key, and the bundle key
         * of the chosen id.
         */
        const val RESULT_KEY = "package_chooser"
        const val PACKAGE_ID = "package_id"
    }
}
