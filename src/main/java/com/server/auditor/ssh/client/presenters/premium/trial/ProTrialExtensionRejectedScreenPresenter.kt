/*
 * Relays screen events to the attached SupportFlowView through its viewState. Choosing a plan,
 * contacting support and an active subscription each trigger one view command, launched in
 * presenterScope, while the view is initialized once on first attach.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.auth.view.SupportFlowView

class ProTrialExtensionRejectedScreenPresenter : MvpPresenter<SupportFlowView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // onFirstViewAttach runs once per presenter, so initView is not reissued when a view
        // reattaches.
        viewState.initView()
    }

    fun onBackPressed() {
        presenterScope.launch {
        }
    }

    fun onChoosePlanButtonClicked() {
        presenterScope.launch {
            viewState.navigateToChoosePlanScreen()
        }
    }

    fun onContactUsButtonClicked() {
        presenterScope.launch {
            viewState.openSupportSitePage()
        }
    }
    fun onSubscriptionActive() {
        presenterScope.launch {
            // An active subscription ends the flow.
            viewState.closeFlow()
        }

    }

    fun onDismissed() {

    }
}
