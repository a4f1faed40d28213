/*
 * Backs an offline screen: the first attach shows loading, back closes the view, the close button
 * finishes it, and retry hands the sharing data given to the constructor back to the view. Each
 * view command is launched in presenterScope.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.contracts.teamtrial.CreateTeamTrialSharingData
import ga.CreateIxteLixOfflineView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class CreateIxteLixOfflinePresenter(
    private val sharingData: CreateTeamTrialSharingData
) : MvpPresenter<CreateIxteLixOfflineView>() {

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.showLoading()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.close()
        }
    }

    fun onCloseButtonClicked() {
        presenterScope.launch {
            viewState.finish()
        }
    }

    fun onRetryButtonClicked() {
        presenterScope.launch {
            viewState.retry(
                sharingData = sharingData
            )
        }
    }

}
