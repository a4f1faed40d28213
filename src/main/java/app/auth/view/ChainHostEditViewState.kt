/*
 * Every override goes through send with its method name as the tag. The lambda given to send is
 * both the command's apply for a later view and the direct call on the views attached now.
 */
package app.auth.view

import android.text.SpannableStringBuilder
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Host
import hosts.HostBucketItem
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for ChainHostEditView: each call is queued as a command, sent to the attached
 * views, and kept for a later view as its strategy says. The commands share one class, so the
 * latest-only commands replace each other by tag (the method's name).
 */
class ChainHostEditViewState : MvpViewState<ChainHostEditView>(), ChainHostEditView {

    /**
     * The command captures the call's arguments, so a replayed updateTitle shows the title of the
     * last call.
     */
    private fun send(tag: String, strategy: Class<out StateStrategy>, call: (ChainHostEditView) -> Unit) {
        val command = object : ViewCommand<ChainHostEditView>(tag, strategy) {
            override fun apply(mvpView: ChainHostEditView) = call(mvpView)
        }
        // The command is queued before the hasNotView check, so with no view attached it is kept
        // for the next view and nothing else happens.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach(call)
        // afterApply follows delivery; for OneExecutionStateStrategy it drops the command, so
        // navigateUp or saveChainHost do not run again when a view reattaches.
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleTagStrategy compares tags rather than classes, so each tag must be its
     * method's own name; two methods with one tag would replace each other.
     */
    override fun initView() = send("initView", AddToEndSingleTagStrategy::class.java) { it.initView() }

    override fun openHostSelectionScreen(filteredHostId: LongArray) =
        send("openHostSelectionScreen", OneExecutionStateStrategy::class.java) { it.openHostSelectionScreen(filteredHostId) }

    override fun updateFinalHostIcon(osModelType: HostBucketItem.HostSelection) =
        send("updateFinalHostIcon", AddToEndSingleTagStrategy::class.java) { it.updateFinalHostIcon(osModelType) }

    override fun updateFinalHostName(finalHostName: String) =
        send("updateFinalHostName", AddToEndSingleTagStrategy::class.java) { it.updateFinalHostName(finalHostName) }

    override fun updateTitle(title: SpannableStringBuilder) =
        send("updateTitle", AddToEndSingleTagStrategy::class.java) { it.updateTitle(title) }

    override fun clearChainList() = send("clearChainList", OneExecutionStateStrategy::class.java) { it.clearChainList() }

    override fun saveChainHost(host: ChainingHost?) =
        send("saveChainHost", OneExecutionStateStrategy::class.java) { it.saveChainHost(host) }

    override fun updateChainHostsList(hosts: ArrayList<Host>?) =
        send("updateChainHostsList", AddToEndSingleTagStrategy::class.java) { it.updateChainHostsList(hosts) }

    override fun navigateUp() = send("navigateUp", OneExecutionStateStrategy::class.java) { it.navigateUp() }
}
