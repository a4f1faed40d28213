package connections

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter
import connectionitems.ConnectionItem

/**
 * The group path above an SFTP source list: "All hosts", then the opened group and its parents.
 * Each chip carries its ConnectionItem as tag and reports taps to the click listener.
 */
class ConnectionItemsView(
    private val activity: Activity,
    private val container: ViewGroup,
    private val clickListener: View.OnClickListener,
    private val groupDBAdapter: GroupDBAdapter,
) {
    fun setSelectedConnection(groupId: Long?) {
        val items = ArrayList<ConnectionItem>()
        var id = groupId
        while (id != null && id != -1L) {
            val group = groupDBAdapter.getItemByLocalId(id) ?: break
            items.add(0, ConnectionItem(id, group.title))
            id = group.parentGroupId
        }
        items.add(0, ConnectionItem(-1, activity.getString(R.string.sftp_all_hosts)))
        container.removeAllViews()
        for (item in items) {
            container.addView(TextView(activity).apply {
                text = item.title
                tag = item
                setPadding(16, 8, 16, 8)
                setOnClickListener(clickListener)
            })
        }
    }
}
