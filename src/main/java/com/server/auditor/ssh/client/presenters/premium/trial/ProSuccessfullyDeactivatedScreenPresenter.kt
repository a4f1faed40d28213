/*
 * Shows the confirmation after deactivation. The view is initialised once, on first attach, and
 * the done button clears the stored deactivation before it closes the flow.
 */
package com.server.auditor.ssh.client.presenters.premium.trial

import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import nd.DeactivationStore
import app.auth.view.InitCloseView

class ProSuccessfullyDeactivatedScreenPresenter : MvpPresenter<InitCloseView>() {

    private val repository: DeactivationStore =
        DeactivationStore(TermiusStorage.getInstance().getInsensitiveKeyValueRepository())

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
    }

    fun onDeactivationShown() {

    }

    fun onDoneButtonClicked() {
        // Clearing comes first, so the flow closes only after the stored deactivation is gone, and
        // it stays open if clearing throws.
        presenterScope.launch {
            repository.clearDeactivation()
            viewState.closeFlow()
        }
    }
}
