/*
 * Lists snippet packages for picking one, filtered by the trimmed query, and lets the user open an
 * existing package or create one. Each query change rebuilds the whole list from the database
 * adapters and hands it to the view. A click on a package row opens its id; a click on the create
 * row posts a new package through the API adapter and opens the id that call returns.
 */
package com.server.auditor.ssh.client.presenters.snippets

import app.auth.view.PackageChooserView
import app.ui.listitems.CreatePackageContainer
import app.ui.listitems.ListItemContainer
import app.ui.listitems.PackageContainer
import app.ui.listitems.TipContainer
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import moxy.MvpPresenter

/**
 * Picks the package of a snippet: the packages whose name holds the typed text, and a row that
 * creates a package of that name when none has it.
 */
class PackageChooserPresenter : MvpPresenter<PackageChooserView>() {

    /**
     * Kept trimmed. Empty means no filter, since every label contains the empty string.
     */
    private var query = ""

    override fun onFirstViewAttach() {
        viewState.initView()
        showScopes()
    }

    fun onQueryChanged(text: String) {
        query = text.trim()
        showScopes()
    }

    private fun showScopes() {
        viewState.showLoading()
        val packages = App.getInstance().snippetPackageDBAdapter.allPackageItems
        val snippets = App.getInstance().snippetDBAdapter.itemListWhichNotDeleted
        val items = ArrayList<ListItemContainer>()
        if (query.isEmpty()) {
            items.add(TipContainer())
        } else if (packages.none { it.label.equals(query, ignoreCase = true) }) {
            // The create row appears only when no label equals the query ignoring case, so typing
            // "Work" while a package "work" exists offers no duplicate.
            items.add(CreatePackageContainer(query))
        }
        // Matching packages are sorted case-insensitively. Each one gets the count of not-deleted
        // snippets whose packageId is its id.
        packages.filter { it.label.contains(query, ignoreCase = true) }.sortedBy { it.label.lowercase() }.forEach { item ->
            item.snippetsCount = snippets.count { it.packageId == item.id }
            items.add(PackageContainer(item))
        }
        viewState.showPackageScopes(items)
    }

    fun onItemClicked(item: ListItemContainer) {
        when (item) {
            is PackageContainer -> viewState.showPackage(item.packageItem.id)
            is CreatePackageContainer -> {
                val id = App.getInstance().snippetPackageApiAdapter.postItem(SnippetPackageDBModel(item.packageName))
                viewState.showPackage(id)
            }
            else -> Unit
        }
    }

    fun onRemovePackageClicked() {
        viewState.showPackageRemoved(-1L)
    }
}
