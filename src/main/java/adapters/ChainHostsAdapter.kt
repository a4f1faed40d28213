/*
 * Shows a chain's hosts in a RecyclerView, one row per host, with the host's header text and a
 * remove button. The adapter keeps its own list: setHosts fills it, clear empties it and redraws,
 * and each row reads its host by position. A tap on remove passes only the host's id to the
 * presenter, and the adapter does not change its own list.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.presenters.ChainHostEditPresenter

/** The hosts of a chain, in order; each row can be removed. */
class ChainHostsAdapter(
    private val context: Context,
    private val presenter: ChainHostEditPresenter,
) : RecyclerView.Adapter<ChainHostsAdapter.Holder>() {

    /**
     * The adapter's own list, separate from the caller's; positions in the RecyclerView index
     * straight into it.
     */
    private val hosts = ArrayList<Host>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.header_text)
        val remove: View = view.findViewById(R.id.remove_button)
    }

    /**
     * Copies the given list's entries into the adapter's list, so later changes to the caller's
     * list do not show here.
     */
    fun setHosts(newHosts: ArrayList<Host>) {
        hosts.clear()
        hosts.addAll(newHosts)
    }

    fun clear() {
        hosts.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.chain_host_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val host = hosts[position]
        holder.title.text = host.headerText
        // The listener captures the host bound in this call, so a recycled holder reports the id
        // of the host it now shows.
        holder.remove.setOnClickListener { presenter.onRemoveHostClicked(host.id) }
    }

    override fun getItemCount() = hosts.size
}
