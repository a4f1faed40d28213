package picker

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.server.auditor.ssh.client.R
import items.ItemListBuilder

/**
 * The header of an SFTP pane naming the source it shows (title and icon). The source list itself
 * is the pane's own; the header shows no list of its own, so there is never one to dismiss.
 */
class HostPicker(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val containerId: Int,
    private val displayMode: ItemListBuilder.DisplayMode,
    private val listener: LocalStoragePickerContract.Listener?,
) {
    private var title: TextView? = null
    private var icon: ImageView? = null

    fun attach(root: View) {
        title = root.findViewById(R.id.sftp_host_title)
        icon = root.findViewById(R.id.sftp_host_icon)
    }

    fun setTitle(text: String?) {
        title?.text = text
    }

    fun setIcon(drawable: Drawable?) {
        icon?.setImageDrawable(drawable)
    }

    /** True when a shown list was closed. */
    fun dismiss(): Boolean = false
}
