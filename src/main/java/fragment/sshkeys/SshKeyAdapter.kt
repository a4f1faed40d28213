/*
 * Shows the keys the owner puts into sshKeys, one plain text row each, and passes taps to the
 * ItemInteractListener. The enabled flag is read both when a row is bound and when it is tapped.
 */
package fragment.sshkeys

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.renvatix.model.BucketHolderInfo
import app.renvatix.model.ItemInteractListener
import com.server.auditor.ssh.client.database.models.SshKeyDBModel

/** Rows of stored SSH keys by label; a tap reports the row while the list is enabled. */
class SshKeyAdapter(private val listener: ItemInteractListener) : RecyclerView.Adapter<SshKeyAdapter.KeyHolder>() {

    /**
     * Filled by the owner; it must notify the adapter after changing the list.
     */
    val sshKeys: MutableList<SshKeyDBModel> = ArrayList()
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * A bare TextView, with no layout file, padded by 32 px on each side.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        KeyHolder(TextView(parent.context).apply { setPadding(32, 32, 32, 32) })

    override fun onBindViewHolder(holder: KeyHolder, position: Int) {
        val label = holder.itemView as TextView
        label.text = sshKeys[position].label
        // setEnabled does not rebind, so rows already shown keep their look until they are bound
        // again.
        label.isEnabled = enabled
        // The flag is read at tap time, and the position then, so a moved row reports its current
        // index.
        label.setOnClickListener { if (enabled) listener.onItemClick(holder.bindingAdapterPosition, holder) }
    }

    override fun getItemCount() = sshKeys.size

    class KeyHolder(view: TextView) : RecyclerView.ViewHolder(view), BucketHolderInfo {
        override fun updateSelectionState(isChecked: Boolean, animationDuration: Long) {
            itemView.isActivated = isChecked
        }
    }
}
