/*
 * Forwards this screen's events to its view state, each inside a presenterScope coroutine: the
 * first view attach shows the screen, and back and retry clicks become goBack and retry.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import app.ixtelix.view.EndOfTrialOopsScreenView

class EndOfTrialOopsScreenPresenter : MvpPresenter<EndOfTrialOopsScreenView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // presenterScope is cancelled when the presenter is destroyed, so these view calls stop
        // with it.
        presenterScope.launch {
            viewState.showScreen()
        }
    }

    fun onBackButtonClicked() {
        presenterScope.launch {
            viewState.goBack()
        }
    }

    fun onRetryButtonClicked() {
        presenterScope.launch {
            viewState.retry()
        }
    }

    fun onEmptyAction() {}
}
