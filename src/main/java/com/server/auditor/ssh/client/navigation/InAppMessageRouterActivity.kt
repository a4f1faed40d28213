/*
 * Base activity that subscribes to in-app messages from its ViewModel and routes each one through
 * an InAppMessageActionRouter. onCreate starts the observation, which creates the ViewModel
 * lazily. Each delivered list is walked in order, and the router is built on the first message
 * that arrives.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.server.auditor.ssh.client.viewmodels.InAppMessageRouterViewModel
import analytics.AnalyticsTracker
import me.InAppMessageRepository
import inapp.router.InAppMessageActionRouter

abstract class InAppMessageRouterActivity: AppCompatActivity() {

    /**
     * Built from this activity's own store, factory and default extras. The first read happens in
     * onCreate, once the activity is attached.
     */
    private val viewModelLazy = ViewModelLazy(
        InAppMessageRouterViewModel::class,
        ViewModelStoreProvider(this),
        DefaultViewModelFactoryProvider(this),
        CreationExtrasProvider(null, this)
    )

    /**
     * The lock is skipped because reads come only from the LiveData observer, which runs on the
     * main thread.
     */
    private val messageHandlerLazy = lazy(LazyThreadSafetyMode.NONE) {
        createMessageHandler()
    }

    open fun createMessageHandler() : InAppMessageActionRouter {
        val inAppMessageRepository = InAppMessageRepository(AnalyticsTracker.getInstance())
        return InAppMessageActionRouter(this, inAppMessageRepository)
    }

    /**
     * Launched in lifecycleScope, so the work is cancelled if the activity is destroyed first.
     */
    fun markInAppMessageAsForced(inAppMessage: InAppMessage) {
        lifecycleScope.launch {
            obtainViewModel().markInAppMessageAsForced(inAppMessage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeInAppMessages()
    }

    private fun obtainViewModel(): InAppMessageRouterViewModel {
        return this.viewModelLazy.value
    }

    private fun obtainMessageHandler(): InAppMessageActionRouter {
        return messageHandlerLazy.value
    }


    private fun observeInAppMessages() {
        // Tying the observer to this activity means lists arrive only while it is started, and the
        // observer is removed on destroy.
        this.obtainViewModel()
            .inAppMessagesLiveData
            .observe(this, Observer(InAppMessagesObserver()))
    }

    private inner class InAppMessagesObserver : (List<InAppMessage>) -> Unit {
        override fun invoke(inAppMessages: List<InAppMessage>) {
            // An empty list routes nothing.
            for (inAppMessage in inAppMessages) {
                obtainMessageHandler().routeMessage(inAppMessage)
            }
        }
    }
}
