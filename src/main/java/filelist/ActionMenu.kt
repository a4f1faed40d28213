/*
 * The header button found in the anchor opens show() on each tap, and show() builds a fresh popup
 * every time, so the adapter's current selection decides which items appear. The pane keeps the
 * menu up to date through the setters: setAdapter gives the selection source and setCurrentPath or
 * updatePaths give the folder that "new folder" targets. Choices go out through DialogCallbacks,
 * while the show-or-hide flag lives here and goes out as a HostBucketItem mode.
 */
package filelist

import android.app.Activity
import android.view.ViewGroup
import android.widget.PopupMenu
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.sftp.DialogCallbacks
import com.server.auditor.ssh.client.sftp.SftpSession
import picker.HostPicker
import visibility.HostBucketItem

/**
 * The menu behind an SFTP pane's header button: a new folder in the current directory, showing or
 * hiding hidden files, and for the selected entries send, permissions, copy name and delete.
 */
class ActionMenu(
    private val activity: Activity?,
    private val anchor: ViewGroup,
    private val hostPicker: HostPicker?,
    private val callbacks: DialogCallbacks,
    private var sftpSession: SftpSession?,
) {
    private var adapter: FileListAdapter? = null
    private var currentPath = ""
    private var homePath: String? = null
    private var selectedCount = 0
    /**
     * Starts as showing, so the first toggle reports Abc_hide and the menu first offers to hide
     * hidden files.
     */
    private var showHidden = true

    init {
        // The anchor must hold a view with this id, both here and in show(); the listener is set
        // once, at construction.
        anchor.findViewById<android.view.View>(R.id.buttonActionMenuHeader).setOnClickListener { show() }
    }

    private fun show() {
        val popup = PopupMenu(activity, anchor.findViewById(R.id.buttonActionMenuHeader))
        popup.menuInflater.inflate(R.menu.sftp_action_menu, popup.menu)
        // With no adapter set the selection is empty, so only the new-folder and hidden items stay
        // visible.
        val selected = adapter?.getSelectedPositions().orEmpty()
        popup.menu.findItem(R.id.sftp_menu_hidden).setTitle(if (showHidden) R.string.sftp_hide_hidden else R.string.sftp_show_hidden)
        // Send and delete need at least one selected entry, permissions and copy name exactly one:
        // with three selected, send and delete show and the other two hide.
        for (id in listOf(R.id.sftp_menu_send, R.id.sftp_menu_delete)) popup.menu.findItem(id).isVisible = selected.isNotEmpty()
        for (id in listOf(R.id.sftp_menu_permissions, R.id.sftp_menu_copy_name)) popup.menu.findItem(id).isVisible = selected.size == 1
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.sftp_menu_new_folder -> callbacks.onNewFolderClicked(currentPath)
                R.id.sftp_menu_hidden -> {
                    showHidden = !showHidden
                    // The flag flips before the callback, so the mode sent is the new state: true
                    // becomes Abc_show.
                    callbacks.onVisibilityChanged(if (showHidden) HostBucketItem.Abc_show else HostBucketItem.Abc_hide)
                }
                R.id.sftp_menu_send -> callbacks.onSendClicked()
                R.id.sftp_menu_permissions -> callbacks.onPermissionsClicked()
                // Safe to index and unwrap only because this item is visible just when exactly one
                // position was selected, which also means an adapter was there.
                R.id.sftp_menu_copy_name -> callbacks.onCopyNameClicked(adapter!!.getItem(selected[0]))
                R.id.sftp_menu_delete -> callbacks.onDeleteClicked()
            }
            // Every click counts as handled, including an id that matches no branch.
            true
        }
        popup.show()
    }

    fun setAdapter(adapter: FileListAdapter?) {
        this.adapter = adapter
    }

    fun setSftpSession(session: SftpSession?) {
        sftpSession = session
    }

    fun setCurrentPath(path: String) {
        currentPath = path
    }

    fun updatePaths(current: String, home: String?) {
        currentPath = current
        homePath = home
    }

    fun setSelectedCount(count: Int) {
        selectedCount = count
    }

    /** The selection may have changed under the menu; it is read again when the menu opens. */
    fun refresh() {
        selectedCount = adapter?.getSelectedCount() ?: 0
    }

    fun onActionModeFinished() {
        selectedCount = 0
    }
}
