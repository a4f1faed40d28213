/*
 * Hosts two snippet screens chosen by the intent action. "actionCreateSnippet" puts a
 * CreateSnippet fragment into a frame. Every other action builds the package editor, a Moxy view
 * whose presenter drives it. The activity forwards name edits, scope picks, Save and Back to
 * PackageEditPresenter, and the presenter calls back through the PackageEditView methods to set
 * the name, scope, title, Save state, alerts and the closing result. The binding is null on the
 * create-snippet path, so the editor methods do nothing there.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import app.auth.view.PackageEditView
import app.dialogs.MaterialDialogBuilder
import app.packages.PackageEditorArgs
import app.viewbinding.SnippetPackagesEditorBinding
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.snippets.CreateSnippet
import com.server.auditor.ssh.client.presenters.snippets.PackageEditPresenter
import moxy.MvpAppCompatActivity
import moxy.ktx.moxyPresenter

/**
 * Snippet screens opened on their own: the package editor (action "actionEditPackage", with
 * PackageEditorArgs) and the snippet editor from the terminal's panel ("actionCreateSnippet").
 */
class SnippetPackagesActivity : MvpAppCompatActivity(), PackageEditView {

    /**
     * The presenter is built with the package id from the extras, read through PackageEditorArgs.
     */
    private val presenter by moxyPresenter { PackageEditPresenter(PackageEditorArgs.fromBundle(intent.extras).id) }
    /**
     * Stays null on the create-snippet path, and every view method checks it before touching
     * views.
     */
    private var binding: SnippetPackagesEditorBinding? = null
    /**
     * Read by onPrepareOptionsMenu whenever the menu is rebuilt.
     */
    private var saveEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing package id extra gives -1L, and a missing panel flag gives false.
        if (intent.action == "actionCreateSnippet") {
            setContentView(R.layout.snippet_packages_activity)
            // After recreation the fragment manager restores the fragment, so adding it again
            // would stack a second copy.
            if (savedInstanceState == null) {
                val fragment = CreateSnippet.newInstance(
                    null,
                    intent.getLongExtra("bundle_package_id_key", -1L),
                    intent.getBooleanExtra("bundle_is_panel_terminal_key", false)
                )
                supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit()
            }
            return
        }
        // The binding is inflated without a parent, and its root becomes the whole content view.
        val editorBinding = SnippetPackagesEditorBinding.inflate(layoutInflater, null, false)
        binding = editorBinding
        setContentView(editorBinding.root)
        setSupportActionBar(editorBinding.actionBar.root)
    }

    override fun initView() {
        // On the create-snippet path there is no binding, so no listeners are set.
        val editorBinding = binding ?: return
        editorBinding.nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Any edit clears a name error such as the duplicate-name alert, and passes the new
            // name to the presenter.
            override fun afterTextChanged(s: Editable?) {
                editorBinding.nameEditLayout.error = null
                presenter.onNameChanged(s?.toString().orEmpty())
            }
        })
        editorBinding.sharingStateSpinner.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item,
            listOf(getString(R.string.package_personal), getString(R.string.package_team))
        )
        editorBinding.sharingStateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 1 is the team entry and 0 the personal one, following the order of the
                // list above.
                presenter.onScopeSelected(position == 1)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The create-snippet path gets no editor menu.
        if (binding == null) return super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.editor_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Save follows the flag set by enableSaveButton and disableSaveButton. findItem is
        // null-safe for a menu without a save item.
        menu.findItem(R.id.save)?.isEnabled = saveEnabled
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            // The presenter gets the name as typed when Save is tapped, or an empty string if
            // there is no field.
            presenter.onSaveClicked(binding?.nameEditText?.text?.toString().orEmpty())
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // In the editor, Back goes to the presenter, which closes the screen through navigateUp.
        if (binding == null) super.onBackPressed() else presenter.onBackClicked()
    }

    override fun setName(name: Editable) {
        binding?.nameEditText?.text = name
    }

    override fun showScopeSelector() {
        binding?.scopeSelectionLayout?.visibility = View.VISIBLE
    }

    override fun showWithoutScopeSelector() {
        binding?.scopeSelectionLayout?.visibility = View.GONE
    }

    override fun showTeamStateOfPackage() {
        binding?.scopeTypeTitle?.setText(R.string.package_team)
        // The spinner is moved only when it shows the other entry. Moving it fires onItemSelected,
        // which reports the scope to the presenter again.
        binding?.sharingStateSpinner?.takeIf { it.selectedItemPosition != 1 }?.setSelection(1)
    }

    override fun showPersonalStateOfPackage() {
        binding?.scopeTypeTitle?.setText(R.string.package_personal)
        binding?.sharingStateSpinner?.takeIf { it.selectedItemPosition != 0 }?.setSelection(0)
    }

    override fun enableSaveButton() {
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again with the new flag.
        saveEnabled = true
        invalidateOptionsMenu()
    }

    override fun disableSaveButton() {
        saveEnabled = false
        invalidateOptionsMenu()
    }

    override fun closeScreenAfterSaving(packageId: Long) {
        // The caller receives the saved package's id under "package_id".
        setResult(RESULT_OK, Intent().putExtra("package_id", packageId))
        finish()
    }

    override fun showNotEnoughPermissionAlert() {
        MaterialDialogBuilder(this)
            .setMessage(R.string.alert_edit_only_owner)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun showExistPackageNameAlert() {
        // The error stays on the name field until the next edit clears it.
        binding?.nameEditLayout?.error = getString(R.string.package_name_exists)
    }

    override fun navigateUp() {
        finish()
    }

    override fun updateTitle(title: String) {
        supportActionBar?.title = title
    }
}
