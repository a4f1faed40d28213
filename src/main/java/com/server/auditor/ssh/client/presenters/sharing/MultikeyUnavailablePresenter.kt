/*
 * Backs a screen for an unavailable feature: it initialises the view on first attach, and on a
 * learn-more click it shows that screen and then records it in UnavailableState.
 */
package com.server.auditor.ssh.client.presenters.sharing

import views.UnavailableView
import gg.UnavailableState
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class MultikeyUnavailablePresenter : MvpPresenter<UnavailableView>() {

    private val state = UnavailableState()

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.initView()
        }
    }

    fun onLearnMoreButtonClicked() {
        presenterScope.launch {
            viewState.showLearnMoreScreen()
            state.markLearnMoreShown()
        }
    }
}
