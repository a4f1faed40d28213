/*
 * Moxy view contract of the chain editor: the presenter calls these methods, and the strategy
 * annotations decide which calls a view that attaches later receives again.
 */
package app.auth.view

import android.text.SpannableStringBuilder
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Host
import hosts.HostBucketItem
import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

/** The chain editor: the hosts to go through, the host at the end, save and cancel. */
interface ChainHostEditView : MvpView {
    /**
     * AddToEndSingle calls keep only their newest instance so a recreated screen shows current
     * state, while OneExecution calls are delivered once.
     */
    @AddToEndSingle
    fun initView()

    @OneExecution
    fun openHostSelectionScreen(filteredHostId: LongArray)

    @AddToEndSingle
    fun updateFinalHostIcon(osModelType: HostBucketItem.HostSelection)

    @AddToEndSingle
    fun updateFinalHostName(finalHostName: String)

    @AddToEndSingle
    fun updateTitle(title: SpannableStringBuilder)

    @OneExecution
    fun clearChainList()

    @OneExecution
    fun saveChainHost(host: ChainingHost?)

    @AddToEndSingle
    fun updateChainHostsList(hosts: ArrayList<Host>?)

    @OneExecution
    fun navigateUp()
}
