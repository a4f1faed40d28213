/*
 * Runs the trial extension offer: each step calls the tracker first and then tells the view to
 * initialise or navigate. All of this runs inside presenterScope coroutines, which end when the
 * presenter is destroyed.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import analytics.AnalyticsTracker
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.auth.view.DeactivationFlowView

class ProTrialExtensionPromotionPresenter : MvpPresenter<DeactivationFlowView>() {

    private val purchaseManager: AnalyticsTracker = AnalyticsTracker.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Initialisation waits for the trial extension check in the same coroutine, so if that
        // check throws, the view is never initialised.
        presenterScope.launch {
            purchaseManager.checkTrialExtension()
            viewState.initView()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    fun onRequestTrialExtensionButtonClicked() {
        presenterScope.launch {
            purchaseManager.requestTrialExtension()
            viewState.navigateToRequestExtensionScreen()
        }
    }

    fun onSubscriptionActive() {
        presenterScope.launch {
            viewState.closeFlow()
        }
    }

    fun onDowngradeButtonClicked() {
        presenterScope.launch {
            // Auto-renew is switched off before the deactivated screen opens, so if that call
            // throws, the navigation does not happen.
            purchaseManager.setAutoRenew(false)
            viewState.navigateToProSuccessfullyDeactivatedScreen()
        }
    }

    fun onTrialExtensionShown() {

    }
}
