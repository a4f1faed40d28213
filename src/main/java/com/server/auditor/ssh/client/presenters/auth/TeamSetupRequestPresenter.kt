/*
 * Drives the team-setup choice screen: each handler launches in presenterScope and sends one
 * command to the Moxy view state. Two paths end in finishTeamSetup with the stored
 * AuthResponseModel, one of them after LocalDataCleaner runs. The logout path finishes at once
 * when the response has no API key; otherwise it calls the interactor, which reports back through
 * the callback overrides.
 */
package com.server.auditor.ssh.client.presenters.auth

import app.login.TeamSetupRequestView
import cleanup.LocalDataCleaner
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import interactors.TeamSetupRequestInteractor
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import apiclients.AuthApiClient

class TeamSetupRequestPresenter(
    private val authResponseModel: AuthResponseModel
): MvpPresenter<TeamSetupRequestView>(), TeamSetupRequestInteractor.TeamSetupRequestInteractorCallback {

    /**
     * The presenter passes itself as the callback, so logout results come back into
     * onLogoutSuccess and onLogoutFailed.
     */
    private val interactor = TeamSetupRequestInteractor(
        AuthApiClient(ServiceLocator.INSTANCE.getApiKeyProvider(), ServiceLocator.INSTANCE.getSyncStore()),
        this
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.initView()
        }
    }

    fun onAddDataToTeamAccountButtonClicked() {
        presenterScope.launch {
            viewState.finishTeamSetup(authResponseModel)
        }
    }

    fun onDeleteDataButtonClicked() {
        presenterScope.launch {
            viewState.showDeleteDataDialog()
        }
    }

    fun onDeleteDataAndContinueLoginButtonClicked() {
        presenterScope.launch {
            // Cleanup is called before finishTeamSetup in the same coroutine, so the view is told
            // to finish only after clearLocalData returns.
            LocalDataCleaner.clearLocalData(TermiusApplication.getTermiusAppContext())
            viewState.finishTeamSetup(authResponseModel)
        }
    }

    fun onLogoutKeepingLocalData() {
        presenterScope.launch {
            val apiKey = authResponseModel.apiKey
            // Without an API key there is nothing to send to logout, so the flow ends with no
            // progress dialog.
            if (apiKey == null) {
                viewState.finishFlow()
            } else {
                viewState.showProgressDialog()

                // Result is reported through onLogoutSuccess / onLogoutFailed
                interactor.logout(apiKey)
            }
        }
    }

    override fun onLogoutSuccess() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }

    /**
     * A failed logout ends the flow the same way a successful one does.
     */
    override fun onLogoutFailed() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.finishFlow()
        }
    }
}
