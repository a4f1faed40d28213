/*
 * Turns user and subscription events on the renewal promo screen into commands on its
 * FlowControlView. The start screen is shown once, on first attach, and every handler after that
 * launches a coroutine in presenterScope, so unfinished work ends when the presenter is destroyed.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import com.server.auditor.ssh.client.app.TermiusStorage
import analytics.AnalyticsTracker
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import nd.DeactivationStore
import app.auth.view.FlowControlView

class ProPaidRenewPromoScreenPresenter : MvpPresenter<FlowControlView>() {

    private val purchaseManager: AnalyticsTracker = AnalyticsTracker.getInstance()

    private val repository: DeactivationStore =
        DeactivationStore(TermiusStorage.getInstance().getInsensitiveKeyValueRepository())

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showStart()
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.finish()
        }
    }

    fun onRenewSubscriptionButtonClicked() {
        presenterScope.launch {
            purchaseManager.startRenewal()
            viewState.reset()
        }
    }

    fun onSubscriptionActive() {
        presenterScope.launch {
            viewState.showCloseFlow()
        }
    }

    fun onDowngradeButtonClicked() {
        // These steps run in order in one coroutine, so if cancelling renewal throws, the stored
        // deactivation is not cleared and the flow stays open.
        presenterScope.launch {
            purchaseManager.cancelRenewal()
            repository.clearDeactivation()
            viewState.showCloseFlow()
        }
    }

    fun onRenewActionNoop() {

    }
}
