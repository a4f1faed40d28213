/*
 * Fragment screen where the user picks a local directory for SFTP, built on Moxy so a
 * LocalStoragePickerPresenter drives it through the LocalStoragePickerView methods. The presenter
 * calls initViews to wire the buttons and showLastDirectories to fill in up to three recent
 * directories, and every button click goes back to the presenter. Choosing a different directory
 * opens the system document-tree picker. Its result is turned into a DocumentFile with persistent
 * read and write access and handed to the presenter. The screen ends either by returning the
 * chosen host to the calling activity or by navigating back.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.documentfile.provider.DocumentFile
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.presenters.sftp.LocalStoragePickerPresenter
import app.viewbinding.LocalStoragePickerBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import lifecycle.launch
import androidx.navigation.fragment.NavHostFragment
import storageviews.LocalStoragePickerView

class SftpLocalStoragePicker : MvpAppCompatFragment(), LocalStoragePickerView {

    /**
     * Only non-null between onCreateView and onDestroyView; every view access goes through
     * requireBinding.
     */
    private var binding: LocalStoragePickerBinding? = null

    private val presenter by moxyPresenter { LocalStoragePickerPresenter() }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created.
     */
    private val pickerLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            val resultCode = result.resultCode
            val intent = result.data
            // A cancelled picker or a missing Uri ends silently, and the presenter is not
            // notified.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                val treeUri =
                    intent.data
                if (treeUri != null) {

                    // Keeps read and write access to the chosen tree after the app restarts, not
                    // just for this session.
                    requireContext().contentResolver.takePersistableUriPermission(
                        treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                    )
                    
                    val directory =
                        DocumentFile
                            .fromTreeUri(
                                requireContext(),
                                treeUri,
                            )
                    // fromTreeUri can return null, in which case nothing is passed on.
                    if (directory != null) {
                        presenter.onDocumentFileChosen(directory)
                    }
                }
            }
        }

    override fun selectHost(host: Host) {
        launch {
            val intent = Intent().apply {
                putExtra("selected_local_host", host)
            }

            // The host travels back under the "selected_local_host" extra with result code 1000,
            // and the activity is closed at once.
            requireActivity().setResult(1000, intent)
            requireActivity().finish()
        }
    }

    /**
     * Rows are filled in list order; entries past the third are ignored. With two entries, only
     * the first and second rows and their dividers are made visible. Rows are never hidden here,
     * so a shorter list leaves any row the layout already shows visible.
     */
    override fun showLastDirectories(directories: List<String>) {
        launch {
            val iterator = directories.iterator()
            if (iterator.hasNext()) {
                requireBinding().firstDirectoryDivider.visibility =
                    View.VISIBLE
                requireBinding().firstDirectoryItem.text =
                    iterator.next()
                requireBinding().firstDirectoryItem.visibility =
                    View.VISIBLE
            }

            if (iterator.hasNext()) {
                requireBinding().secondDirectoryDivider.visibility =
                    View.VISIBLE
                requireBinding().secondDirectoryItem.text =
                    iterator.next()
                requireBinding().secondDirectoryItem.visibility =
                    View.VISIBLE
            }

            if (iterator.hasNext()) {
                requireBinding().thirdDirectoryDivider.visibility =
                    View.VISIBLE
                requireBinding().thirdDirectoryItem.text =
                    iterator.next()
                requireBinding().thirdDirectoryItem.visibility =
                    View.VISIBLE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // root itself.
        binding = LocalStoragePickerBinding.inflate(
            layoutInflater,
            container,
            false
        )
        return requireBinding().root
    }

    override fun onDestroyView() {
        // Dropping the binding stops the fragment from holding views that no longer exist while it
        // stays on the back stack.
        binding = null
        super.onDestroyView()
    }

    /**
     * Throws if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): LocalStoragePickerBinding =
        binding ?: throw IllegalStateException()

    override fun navigateUp() {
        launch {
            // With no screen before this one, the whole activity is finished instead of popping.
            val navController = NavHostFragment.findNavController(this@SftpLocalStoragePicker)
            if (navController.previousBackStackEntry != null) {
                navController.popBackStack()
            } else {
                requireActivity().finish()
            }
        }
    }
    
    /**
     * Each row and button only forwards to the presenter; the row-to-directory mapping stays in
     * the presenter.
     */
    override fun initViews() {
        launch {
            requireBinding().homeButton.setOnClickListener {
                presenter.onDefaultLocalClicked()
            }

            requireBinding().firstDirectoryItem.setOnClickListener {
                presenter.onLastDirectoryClicked()
            }

            requireBinding().secondDirectoryItem.setOnClickListener {
                presenter.onSecondLastDirectoryClicked()
            }

            requireBinding().thirdDirectoryItem.setOnClickListener {
                presenter.onThirdLastDirectoryClicked()
            }

            requireBinding().selectButton.setOnClickListener {
                presenter.onChooseDifferentDirectoryClicked()
            }

            requireBinding().toolbar.title.text = getString(R.string.local_directory_selection_title)
            requireBinding().toolbar.button.setOnClickListener {
                presenter.onBackButtonClicked()
            }
        }
    }
    
    /**
     * Opens the system folder picker by its action string; the result comes back in
     * pickerLauncher.
     */
    override fun openDirectoryPicker() {
        launch {
            val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
            pickerLauncher.launch(intent)
        }
    }

}
