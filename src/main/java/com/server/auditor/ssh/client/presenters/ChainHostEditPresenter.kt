package com.server.auditor.ssh.client.presenters

import android.text.SpannableStringBuilder
import app.auth.view.ChainHostEditView
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Host
import hosts.HostBucketItem
import moxy.MvpPresenter

/**
 * Edits the chain of the host with the given id: hosts are added from the host picker (each at
 * most once, never the host itself), removed from the list, and the chain goes back on save.
 */
class ChainHostEditPresenter(
    private val finishChainHostNameKey: String?,
    chainingHost: ChainingHost?,
    private val chainingTypeKey: String?,
    private val hostId: Long,
) : MvpPresenter<ChainHostEditView>() {

    private val chain = ArrayList(chainingHost?.hostIds ?: arrayListOf())

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        val finalHost = App.getInstance().hostDBRepository.getHostById(hostId)
        val finalName = finalHost?.headerText ?: ""
        viewState.updateFinalHostName(finalName)
        viewState.updateFinalHostIcon(HostBucketItem.HostSelection(finalHost?.osModelType))
        viewState.updateTitle(SpannableStringBuilder(finalName))
        showChain()
    }

    private fun showChain() {
        val repository = App.getInstance().hostDBRepository
        val hosts = ArrayList<Host>(chain.mapNotNull { repository.getHostById(it) })
        if (hosts.isEmpty()) viewState.clearChainList() else viewState.updateChainHostsList(hosts)
    }

    fun onAddHostClicked() = openHostSelection()

    fun onHostSelectionClicked() = openHostSelection()

    /** The picker leaves out the hosts already in the chain and the host itself. */
    private fun openHostSelection() {
        viewState.openHostSelectionScreen((chain + hostId).toLongArray())
    }

    fun onHostIdReceived(id: Long?) {
        if (id == null || id == hostId || chain.contains(id)) return
        chain.add(id)
        showChain()
    }

    fun onRemoveHostClicked(id: Long) {
        chain.remove(id)
        showChain()
    }

    fun onSaveClicked() {
        viewState.saveChainHost(ChainingHost(ArrayList(chain)))
    }

    fun onCancelClicked() {
        viewState.navigateUp()
    }
}
