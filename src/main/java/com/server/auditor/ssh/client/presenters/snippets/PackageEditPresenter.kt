/*
 * Drives the package edit screen. On first attach it loads the package unless the id is -1, then
 * sets the title, name and scope, and chooses whether the scope selector shows. The shared flag is
 * held here, changed through onScopeSelected and written into the model on save. Saving rejects a
 * name that clashes, ignoring case, with another not-deleted package, and rejects a shared package
 * for a non-owner. It then posts a new package or puts the edited one through the API adapter.
 */
package com.server.auditor.ssh.client.presenters.snippets

import android.text.SpannableStringBuilder
import app.auth.view.PackageEditView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppPreferences
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel
import moxy.MvpPresenter

/** Creates a snippet package (id -1) or edits the given one: its name, and personal or team. */
class PackageEditPresenter(private val packageId: Long) : MvpPresenter<PackageEditView>() {

    private val packageAdapter = App.getInstance().snippetPackageDBAdapter
    /**
     * The scope picked on screen. It starts from the loaded package's isShared, or personal for a
     * new package.
     */
    private var shared = false

    override fun onFirstViewAttach() {
        viewState.initView()
        val context = TermiusApplication.getTermiusAppContext()
        // -1 marks a new package, so nothing is loaded and the new-package title shows.
        val model = if (packageId != -1L) packageAdapter.getItemByLocalId(packageId) else null
        if (model != null) {
            shared = model.isShared
            viewState.setName(SpannableStringBuilder(model.label.orEmpty()))
            viewState.updateTitle(context.getString(R.string.package_edit_title))
        } else {
            viewState.updateTitle(context.getString(R.string.package_new_title))
        }
        // Only a team owner puts packages into the team.
        if (AppPreferences.getInstance().hasTeam() && AppPreferences.getInstance().isTeamOwner) {
            viewState.showScopeSelector()
        } else {
            viewState.showWithoutScopeSelector()
        }
        showScope()
        // Runs the blank-name check once, so a new package with no name starts with the save
        // button disabled.
        onNameChanged(model?.label.orEmpty())
    }

    fun onNameChanged(name: String) {
        if (name.isBlank()) viewState.disableSaveButton() else viewState.enableSaveButton()
    }

    fun onScopeSelected(team: Boolean) {
        // Picking the scope already shown does nothing.
        if (team == shared) return
        shared = team
        showScope()
    }

    private fun showScope() {
        if (shared) viewState.showTeamStateOfPackage() else viewState.showPersonalStateOfPackage()
    }

    /** Names are unique, ignoring case; a shared package changes only by the team owner. */
    fun onSaveClicked(name: String) {
        val label = name.trim()
        if (label.isEmpty()) return
        val taken = packageAdapter.itemListWhichNotDeleted.any {
            // The package's own row is skipped, so saving an existing package under its own name
            // is no clash; renaming "a" to "A" on the same package passes.
            it.idInDatabase != packageId && it.label.equals(label, ignoreCase = true)
        }
        if (taken) {
            viewState.showExistPackageNameAlert()
            return
        }
        val model = if (packageId != -1L) packageAdapter.getItemByLocalId(packageId) else SnippetPackageDBModel()
        if (model.isShared && !AppPreferences.getInstance().isTeamOwner) {
            viewState.showNotEnoughPermissionAlert()
            return
        }
        model.label = label
        model.isShared = shared
        val apiAdapter = App.getInstance().snippetPackageApiAdapter
        // A new package takes the id the post returns; an edited one keeps its local id.
        val id = if (packageId == -1L) apiAdapter.postItem(model) else packageId.also { apiAdapter.putItem(model) }
        viewState.closeScreenAfterSaving(id)
    }

    fun onBackClicked() {
        viewState.navigateUp()
    }
}
