/*
 * Fragment view of the SFTP connection picker, driven by SftpConnectionSelectionPresenter. The
 * presenter pushes items through updateList and decides what to open, while the fragment forwards
 * clicks by position and performs the navigation it is asked for. Picking a host ends the activity
 * with that host as its result, and navigating up past the graph's start closes the activity.
 */
package containers

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.view.HostListView
import app.renvatix.model.BucketHolderInfo
import app.renvatix.model.ContainerItem
import app.renvatix.model.ItemInteractListener
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.hostngroups.EditHostFragment
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.presenters.SftpConnectionSelectionPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

/**
 * The SFTP connection picker's list: local storage, Amazon S3, groups and saved hosts. A saved
 * host is the picker's result (code 1001, extra "selected_remote_host").
 */
class ConnectionsList : MvpAppCompatFragment(), HostListView, ItemInteractListener {

    private val presenter by moxyPresenter { SftpConnectionSelectionPresenter() }
    /**
     * Starts empty; updateList replaces its items with each list the presenter sends.
     */
    private val adapter = ContainerRecyclerAdapter(ArrayList(), this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sftp_connections_list, container, false)

    override fun initView() {
        val list = requireView().findViewById<RecyclerView>(R.id.connections_recycler)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
    }

    /**
     * Only the position goes to the presenter, which maps it back to its item.
     */
    override fun onItemClick(position: Int, bucketHolderInfo: BucketHolderInfo) = presenter.onListItemClicked(position)

    override fun onItemLongClick(position: Int, point: Point?, bucketHolderInfo: BucketHolderInfo): Boolean {
        presenter.onListItemLongClicked(position)
        // Returns true after notifying the presenter, marking the long press as handled.
        return true
    }

    /**
     * notifyDataSetChanged redraws every row, since the new list is not compared with the old one.
     */
    override fun updateList(items: List<ContainerItem>, groupId: Long?) {
        adapter.updateItems(items)
        adapter.notifyDataSetChanged()
    }

    override fun showRecyclerViewScreen() {
        requireView().findViewById<View>(R.id.connections_recycler).visibility = View.VISIBLE
    }

    override fun openCloudScreen() =
        findNavController().navigate(ConnectionsListDirections.actionConnectionsListToS3ChooserScreen())

    override fun openLocalDirectorySelectorScreen() =
        findNavController().navigate(ConnectionsListDirections.actionConnectionsListToLocalStorageSelector())

    override fun openNewHostScreen() =
        findNavController().navigate(ConnectionsListDirections.actionConnectionsListToNewHostFragment())

    /**
     * Navigates by destination id, reusing the arguments bundle the edit screen builds from the
     * host's id and group id.
     */
    override fun openEditHostScreen(host: Host) =
        findNavController().navigate(R.id.edit_host_fragment, EditHostFragment.newInstance(host.id, host.groupId).arguments)

    override fun connectToSelectedHost(host: Host) {
        // The host goes into the extra as it is, so Host has to be parcelable or serializable for
        // this putExtra to compile.
        requireActivity().setResult(1001, Intent().putExtra("selected_remote_host", host))
        requireActivity().finish()
    }

    override fun navigateUp() {
        // navigateUp returns false at the graph's start destination, and then the whole activity
        // closes.
        if (!findNavController().navigateUp()) requireActivity().finish()
    }
}
