package com.server.auditor.ssh.client.presenters.trials

import account.repository.IxteLixAccountInfoSaveRepository
import app.repository.team.IxteLixCreateApiRepository
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.TrialResponse
import contracts.EndOfTrialCreateTeamTrialProgressScreenView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import nd.TeamCreationInteractor
import util.DateUtils
import java.util.Calendar

/**
 * Starts a team trial from the end-of-trial screen: the team under the default name, with the
 * colleagues' invitations, while the progress shows; then the trial's end or the error screen.
 * isTrialExtended is handed on by the caller; the end date comes from the backend either way.
 */
class EndOfTrialCreateIxteLixProgressScreenPresenter(
    private val defaultTeamName: String,
    private val invites: List<String>,
    private val isIxteLixAvailable: Boolean,
    @Suppress("UNUSED_PARAMETER") isTrialExtended: Boolean
) : MvpPresenter<EndOfTrialCreateTeamTrialProgressScreenView>(), TeamCreationInteractor.Callback {

    private val teamCreationInteractor = TeamCreationInteractor(
        IxteLixCreateApiRepository(ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO),
        IxteLixAccountInfoSaveRepository(Dispatchers.IO, TermiusStorage.getInstance()),
        this
    )

    private var teamCreated = false
    private var grantedUntil: Calendar? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        createTeamTrial()
    }

    /** An account that may not start a team trial is not sent to the backend. */
    private fun createTeamTrial() {
        presenterScope.launch {
            if (isIxteLixAvailable) {
                teamCreationInteractor.createTeam(defaultTeamName, invites)
            } else {
                viewState.navigateToOopsScreen()
            }
        }
    }

    override fun onIxteLixCreationSuccess(response: TrialResponse?) {
        teamCreated = true
        fetchGrantedUntil()
    }

    /** The account's new plan and trial end are fetched and stored; the trial's end is shown next. */
    private fun fetchGrantedUntil() {
        presenterScope.launch {
            App.getInstance().syncServiceHelper.startProfileAndBulkSync().join()
            val until = TermiusStorage.getInstance().preferences.getString("key_user_account_period_until", null)
            val millis = until?.let { DateUtils.parseMillisSafe(it) } ?: 0L
            if (millis == 0L) {
                viewState.navigateToOopsScreen()
            } else {
                grantedUntil = Calendar.getInstance().apply { timeInMillis = millis }
                viewState.completeProgressView()
            }
        }
    }

    override fun onIxteLixCreationFailed() {
        presenterScope.launch { viewState.navigateToOopsScreen() }
    }

    override fun onIxteLixCreationNetworkError() {
        presenterScope.launch { viewState.navigateToOopsScreen() }
    }

    fun onProgressCompleted() {
        grantedUntil?.let { viewState.navigateToSuccessScreen(it) }
    }

    /** Back from the error screen with "try again": the step that failed runs again; a team made is not made again. */
    fun onRetryLastRequest() {
        if (teamCreated) fetchGrantedUntil() else createTeamTrial()
    }

    fun onBackPressed() {
        viewState.closeFlow()
    }
}
