/*
 * Binds the pane's list of entries to rows and reports taps and long presses to the pane through
 * SftpFragmentCallback, by the row's current position. Selection state comes from
 * SelectionAdapter; the rows only show it as the activated state. ActionMenu reads the selection
 * and getItem from here.
 */
package filelist

import android.app.Activity
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.renvatix.model.BucketHolderInfo
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.sftp.SftpFragmentCallback
import filesystem.FileSystemEntry
import selection.SelectionAdapter

/**
 * The rows of an SFTP pane's listing: name, and size or "Folder". Rows report taps and long
 * presses to the pane; selected rows are drawn activated. The list is the pane's own, changed in
 * place.
 */
class FileListAdapter(
    private val activity: Activity?,
    private val entries: List<FileSystemEntry>,
    private val callback: SftpFragmentCallback,
) : SelectionAdapter<FileListAdapter.Holder>() {

    private var animationDuration = 0
    private var animationsEnabled = true

    inner class Holder(view: View) : RecyclerView.ViewHolder(view), BucketHolderInfo {
        val name: TextView = view.findViewById(R.id.header_text)
        val info: TextView = view.findViewById(R.id.footer_text)

        init {
            // The position is negative while a row is removed or not yet laid out; such a tap is
            // dropped.
            view.setOnClickListener { bindingAdapterPosition.takeIf { it >= 0 }?.let { callback.onItemClicked(it, this) } }
            // The long press is consumed only as far as the pane says; a row without a position
            // gives false.
            view.setOnLongClickListener { bindingAdapterPosition.takeIf { it >= 0 }?.let { callback.onItemLongClicked(it, this) } ?: false }
        }

        override fun updateSelectionState(isChecked: Boolean, animationDuration: Long) {
            // The duration is not used: the row just switches its activated state.
            itemView.isActivated = isChecked
        }
    }

    /**
     * Not attached to the parent, since RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.sftp_file_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The list is read live, so the pane must notify the adapter after changing it in place.
        val entry = entries[position]
        holder.name.text = entry.name
        // A folder shows its label, a file a short size from Formatter such as "1.2 kB".
        holder.info.text = if (entry.isDirectory) holder.itemView.context.getString(R.string.sftp_folder)
            else Formatter.formatShortFileSize(holder.itemView.context, entry.size)
        // Set on every bind because holders are reused; without it a reused row would keep the
        // previous entry's selection look.
        holder.itemView.isActivated = isSelected(position)
    }

    override fun getItemCount() = entries.size

    fun getItem(position: Int): FileSystemEntry = entries[position]

    /**
     * Used by ActionMenu.refresh to learn the selection size.
     */
    fun getSelectedCount() = selectedItemCount

    fun clearSelection() = clearSelections()

    fun setAnimationDuration(duration: Int) {
        animationDuration = duration
    }

    fun setAnimationsEnabled(enabled: Boolean) {
        animationsEnabled = enabled
    }

    fun resetAnimations() {
        animationDuration = 0
    }

    /** Lets go of the pane's list. */
    fun release() = clearSelections()
}
