/*
 * Shows a picker of local storage locations: a default entry, up to three recent directories and
 * an entry that opens the system document-tree chooser. Taps on the rows go to the presenter,
 * which calls back through the view methods to fill the recent rows, open the chooser or report a
 * chosen host. A tree the user picks gets read and write permission persisted, is wrapped as a
 * DocumentFile and handed back to the presenter. The chosen host goes to the listener set by
 * create or, after recreation, to the host activity.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.viewbinding.FragmentLocalStoragePickerBinding
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.presenters.sftp.LocalStoragePickerPresenter
import storageviews.LocalStoragePickerView
import androidx.documentfile.provider.DocumentFile
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate
import picker.LocalStoragePickerContract

class LocalStoragePickerFragment : MvpAppCompatFragment(), LocalStoragePickerView {

    private var binding: FragmentLocalStoragePickerBinding? = null
    private lateinit var listener: LocalStoragePickerContract.Listener

    /**
     * The presenter is looked up through mvpDelegate under this tag, and the lambda supplies a new
     * instance when one is needed.
     */
    private val presenterDelegate = MoxyKtxDelegate(
        mvpDelegate,
        LocalStoragePickerPresenter::class.java.name + ".presenter"
    ) {
        LocalStoragePickerPresenter()
    }
    private val presenter: LocalStoragePickerPresenter by presenterDelegate

    /**
     * Registered in a field initializer because activity-result callers must be registered before
     * the fragment is created.
     */
    private val documentTreeLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { handleActivityResult(it) }

    /**
     * Results that are cancelled, or that have no intent or no URI, are dropped silently, so the
     * presenter hears only about a tree that was opened.
     */
    private fun handleActivityResult(result: ActivityResult) {
        val resultCode = result.resultCode
        val data = result.data
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.data?.let { treeUri ->
                val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                // Taking a persistable grant keeps read and write access to the tree beyond this
                // process, so the URI stays usable later.
                requireContext().contentResolver.takePersistableUriPermission(treeUri, takeFlags)
                // fromTreeUri can return null, and then nothing is reported.
                DocumentFile.fromTreeUri(requireContext(), treeUri)?.let { directory ->
                    presenter.onDocumentFileChosen(directory)
                }
            }
        }
    }

    override fun selectHost(host: Host) {
        // launchWhenStarted holds the call until the fragment is at least started, so the activity
        // cast and the listener call do not run on a stopped fragment.
        lifecycleScope.launchWhenStarted {
            // A fragment the system recreated was not built through create: its host activity listens.
            if (!::listener.isInitialized) listener = requireActivity() as LocalStoragePickerContract.Listener
            listener.onHostChosen(host)
        }
    }

    fun onDirectoriesCleared() {

    }

    /** This screen has no back button of its own; the system back closes it. */
    override fun navigateUp() = Unit

    /**
     * Rows two to four are filled in list order. An empty list changes nothing, and entries after
     * the third are ignored. For example, ["a", "b"] shows "a" in the second row and "b" in the
     * third, and leaves the fourth row and its divider untouched.
     */
    override fun showLastDirectories(directories: List<String>) {
        lifecycleScope.launchWhenStarted {
            val items = directories.iterator()
            if (items.hasNext()) {
                requireBinding().secondItemDivider.visibility = View.VISIBLE
                requireBinding().secondItem.text = items.next()
                requireBinding().secondItem.visibility = View.VISIBLE
            }
            if (items.hasNext()) {
                requireBinding().thirdItemDivider.visibility = View.VISIBLE
                requireBinding().thirdItem.text = items.next()
                requireBinding().thirdItem.visibility = View.VISIBLE
            }
            if (items.hasNext()) {
                requireBinding().fourthItemDivider.visibility = View.VISIBLE
                requireBinding().fourthItem.text = items.next()
                requireBinding().fourthItem.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The second to fourth rows match showLastDirectories, which puts the first list entry in the
     * second row, so clicks line up with the order of the list passed there.
     */
    override fun initViews() {
        lifecycleScope.launchWhenStarted {
            requireBinding().firstItem.setOnClickListener {
                presenter.onDefaultLocalClicked()
            }
            requireBinding().secondItem.setOnClickListener {
                presenter.onLastDirectoryClicked()
            }
            requireBinding().thirdItem.setOnClickListener {
                presenter.onSecondLastDirectoryClicked()
            }
            requireBinding().fourthItem.setOnClickListener {
                presenter.onThirdLastDirectoryClicked()
            }
            requireBinding().fifthItem.setOnClickListener {
                presenter.onChooseDifferentDirectoryClicked()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentLocalStoragePickerBinding.inflate(inflater, container, false)

        return requireBinding().root
    }

    override fun openDirectoryPicker() {
        lifecycleScope.launchWhenStarted {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            // The outcome arrives in handleActivityResult through the launcher registered above.
            documentTreeLauncher.launch(intent)
        }
    }

    private fun requireBinding(): FragmentLocalStoragePickerBinding {
        // Throws when called before onCreateView has set the binding, the only place in this class
        // that assigns it.
        return binding ?: throw IllegalStateException()
    }

    companion object {
        /**
         * JvmStatic lets Java callers call create directly on the class rather than through
         * Companion.
         */
        @JvmStatic
        fun create(listener: LocalStoragePickerContract.Listener): LocalStoragePickerFragment {
            return LocalStoragePickerFragment().apply {
                // A recreated instance has no listener from here and takes its activity instead.
                this.listener = listener
            }
        }
    }
}
