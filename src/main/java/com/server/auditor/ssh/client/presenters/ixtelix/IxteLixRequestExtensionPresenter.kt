/*
 * Drives a trial-extension screen as a fixed chain of steps, each shown as a dash ring:
 * invitations count, groups count, hosts count, then the extension request itself. Each step sets
 * requestType, loads its data on presenterScope and starts a view animation; the view's
 * animation-end callback then waits ACTION_DELAY and starts the next step, so the chain moves only
 * as fast as the view reports back. Groups and hosts are counted from local storage first and fall
 * back to a shared-data fetch that fills both counts at once, cached through dataLoaded.
 * onRetryLastRequest uses requestType to reset the failed step and the ones after it, then reruns
 * it.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.renvatix.model.GroupContainer
import app.repository.team.FetchSharedDataRepository
import app.repository.team.LocalTeamMembersCountRepository
import app.repository.team.TrialExtensionRepository
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.fragments.team.dialogs.IxteLixRequestExtensionScreen
import contracts.TeamTrialRequestExtensionView
import grouploader.TeamIdsLoader
import hostloader.HostsLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import sorting.DateFormats
import sources.TrialGroupsSource
import sources.TrialHostsSource
import trial.TrialApi
import trial.TrialRemoteDataSource
import trial.TrialRepository
import usecases.CounterProcessor
import usecases.TrialExtensionUseCase
import util.DateUtils
import java.util.Calendar
import java.util.Date

class IxteLixRequestExtensionPresenter : MvpPresenter<TeamTrialRequestExtensionView>() {

    /**
     * Marks which step is in flight, so retry knows where to restart and shared-data results know
     * which section to show.
     */
    sealed class RequestType {
        object TrialExtension : RequestType()
        object Groups : RequestType()
        object Hosts : RequestType()
        object Idle : RequestType()
    }

    /**
     * Set once a shared-data fetch or its empty result has been handled, so the hosts step reuses
     * hostsCount instead of loading again.
     */
    private var dataLoaded = false

    private var groupsCount = 0
    private var hostsCount = 0
    private var extensionDays = 0

    private var requestType: RequestType = RequestType.Idle

    /**
     * Built on first use and passed to both trial sources below, so the groups and hosts sources
     * share one repository.
     */
    private val trialRepository: TrialRepository by lazy {
        TrialRepository(TrialRemoteDataSource(TrialApi()), AppStorage.getInstance().localSettingsRepository)
    }

    private val extensionUseCase = TrialExtensionUseCase(
        TrialExtensionRepository()
    )

    private val invitationsCounter = LocalTeamMembersCountRepository(
        keyValueStorage = AppStorage.getInstance().keyValueStorage,
        ioDispatcher = Dispatchers.IO
    )

    private val groupsCounter = TeamIdsLoader(App.getInstance().groupDBRepository)
    private val hostsCounter = HostsLoader(App.getInstance().hostDBRepository)

    /**
     * Only created when a local group or host load comes back empty.
     */
    private val counterProcessor: CounterProcessor by lazy {
        CounterProcessor(
            sharedDataRepository = FetchSharedDataRepository(),
            groupsSource = TrialGroupsSource(trialRepository),
            hostsSource = TrialHostsSource(trialRepository),
            dataParser = ServiceLocator.INSTANCE.getJsonConverter()
        )
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        // The first step starts after ACTION_DELAY rather than straight after initView.
        presenterScope.launch {
            delay(Constants.ACTION_DELAY)
            requestInvitationsCount()
        }
    }

    private fun requestInvitationsCount() {
        presenterScope.launch {
            // Idle means the invitations step, which is where a retry from the start begins.
            requestType = RequestType.Idle
            viewState.setIndeterminateInvitationsDashRing(true)
            val invitationsCount = invitationsCounter.getLocalTeamMembersCount()
            // Only shows the count; the view's animation-end callback,
            // onInvitationsDashRingAnimationEnd, moves on to the groups step.
            showTrialProgress(invitationsCount)
        }
    }

    private fun requestTrialExtension() {
        presenterScope.launch {
            requestType = RequestType.TrialExtension
            viewState.setIndeterminateCompleteDashRing(true)
            // Failure and Error lead to the same error path, while Finished shows a warning state
            // rather than an error.
            when (val result = extensionUseCase.execute()) {
                is TrialExtensionUseCase.Result.Success -> {
                    showExtendedUntil(result.extendedUntil)
                }
                is TrialExtensionUseCase.Result.Failure -> {
                    onRequestTrialExtensionError()
                }
                TrialExtensionUseCase.Result.Finished -> {
                    showTrialFinished()
                }
                TrialExtensionUseCase.Result.Error -> {
                    onRequestTrialExtensionError()
                }
            }
        }
    }

    private fun requestCreatedGroupsCount() {
        presenterScope.launch {
            requestType = RequestType.Groups
            viewState.setIndeterminateGroupsDashRing(true)
            val groupIds = groupsCounter.load()
            // A non-empty local list is counted as is; for example three stored group ids show 3,
            // and no remote fetch happens.
            if (groupIds.isNotEmpty()) {
                groupsCount = groupIds.size
                showGroupsCount(groupsCount)
            } else {
                requestSharedDataCount()
            }
        }
    }

    private fun requestCreatedHostsCount() {
        presenterScope.launch {
            requestType = RequestType.Hosts
            viewState.setIndeterminateHostsDashRing(true)
            if (dataLoaded) {
                // Shared data was already fetched while counting groups
                showHostsCount(hostsCount)
            } else {
                val hostsList = hostsCounter.load()
                if (hostsList.isNotEmpty()) {
                    hostsCount = hostsList.size
                    showHostsCount(hostsCount)
                } else {
                    requestSharedDataCount()
                }
            }
        }
    }

    /**
     * Called from either the groups or the hosts step; the result handlers read requestType to
     * decide which section to fill.
     */
    private suspend fun requestSharedDataCount() {
        val result = counterProcessor.load()
        if (result is CounterProcessor.Result.Loaded) {
            showCounts(result.groups, result.hosts)
        } else {
            // Any result other than Loaded is shown as a count of zero for the current section,
            // not as an error.
            showEmptyState()
        }
    }

    /**
     * Resets the final extension section to its inactive, empty look; every retry branch calls it,
     * because the extension step always follows any step that is retried.
     */
    private fun showInitialState() {
        viewState.setCompleteProgressBarLevel(0)
        viewState.updateCompleteSectionColorScheme(IxteLixRequestExtensionScreen.ColorScheme.Inactive)
        viewState.resetCompletesDashRingAnimation(true)
        viewState.updateCompleteDashRingIconVisibility(false)
    }

    private fun showGroupsLoading() {
        viewState.setGroupsProgressBarLevel(0)
        viewState.updateGroupsDashRingColorScheme(IxteLixRequestExtensionScreen.ColorScheme.Inactive)
        viewState.resetGroupsDashRingAnimation(true)
        viewState.updateGroupsCountVisibility(false)
    }

    private fun showHostsLoading() {
        viewState.setHostsProgressBarLevel(0)
        viewState.updateHostsDashRingColorScheme(IxteLixRequestExtensionScreen.ColorScheme.Inactive)
        viewState.resetHostsDashRingAnimation(true)
        viewState.updateHostsCountVisibility(false)
    }

    private fun showInvitationsLoading() {
        viewState.updateInvitationsDashRingColorScheme(IxteLixRequestExtensionScreen.ColorScheme.Inactive)
        viewState.resetInvitationsDashRingAnimation(true)
        viewState.updateInvitationsCountVisibility(false)
    }

    /**
     * dataLoaded is set here too, so an empty result during the groups step also stops the hosts
     * step from loading.
     */
    private fun showEmptyState() {
        dataLoaded = true
        if (requestType == RequestType.Groups) {
            groupsCount = 0
            showGroupsCount(0)
        } else {
            hostsCount = 0
            showHostsCount(0)
        }
    }

    /**
     * Both counts are stored, but only the current section is shown; for example 2 groups and 5
     * hosts during the groups step show 2 now, and the hosts step later shows 5 from hostsCount.
     */
    private fun showCounts(
        groupsList: List<GroupContainer>,
        hostsList: List<HostDBModel>
    ) {
        dataLoaded = true
        groupsCount = groupsList.size
        hostsCount = hostsList.size
        if (requestType == RequestType.Groups) {
            showGroupsCount(groupsCount)
        } else {
            showHostsCount(hostsCount)
        }
    }

    private fun showTrialProgress(membersCount: Int) {
        // The invitations count is kept as extensionDays and is later reported as the number of
        // extension days.
        extensionDays = membersCount
        viewState.updateInvitationsCount(membersCount)
        viewState.updateInvitationsCountVisibility(true)
        viewState.updateInvitationsDashRingColorScheme(IxteLixRequestExtensionScreen.ColorScheme.Primary)
        viewState.startInvitationsDashRingSuccessAnimation()
    }

    private fun showTrialFinished() {
        viewState.updateCompleteSectionColorScheme(IxteLixRequestExtensionScreen.ColorScheme.Warning)
        viewState.setCompleteProgressBarLevel(100)
        viewState.startCompleteDashRingWarningAnimation()
        viewState.updateCompleteDashRingIconVisibility(true)
    }

    private fun showExtendedUntil(extendedUntil: String) {
        // If parsing yields null, the current time is used as the extension end.
        val calendar = DateUtils.parse(extendedUntil) ?: Date()
        val trialExtendedUntil = Calendar.getInstance().also { it.time = calendar }
        viewState.updateCompleteSectionColorScheme(IxteLixRequestExtensionScreen.ColorScheme.Primary)
        viewState.setCompleteProgressBarLevel(100)
        viewState.startCompleteDashRingSuccessAnimation(trialExtendedUntil)
        viewState.updateCompleteDashRingIconVisibility(true)
        // Runs only after a successful extension, starting a profile and bulk sync.
        App.getInstance().syncServiceHelper.startProfileAndBulkSync()
    }

    /**
     * Suspends so the error animation can show for ACTION_DELAY before the error dialog opens.
     */
    private suspend fun onRequestTrialExtensionError() {
        viewState.updateCompleteSectionColorScheme(IxteLixRequestExtensionScreen.ColorScheme.Error)
        viewState.setCompleteProgressBarLevel(100)
        viewState.startCompleteDashRingErrorAnimation()
        viewState.updateCompleteDashRingIconVisibility(true)
        viewState.setIndeterminateCompleteDashRing(false)
        delay(Constants.ACTION_DELAY)
        viewState.navigateToErrorDialog()
    }

    private fun showGroupsCount(count: Int) {
        viewState.updateGroupsDashRingColorScheme(IxteLixRequestExtensionScreen.ColorScheme.Primary)
        viewState.setGroupsProgressBarLevel(100)
        viewState.updateGroupsCount(count)
        viewState.updateGroupsCountVisibility(true)
        viewState.startGroupsDashRingSuccessAnimation()
    }

    private fun showHostsCount(count: Int) {
        viewState.updateHostsDashRingColorScheme(IxteLixRequestExtensionScreen.ColorScheme.Primary)
        viewState.setHostsProgressBarLevel(100)
        viewState.updateHostsCount(count)
        viewState.updateHostsCountVisibility(true)
        viewState.startHostsDashRingSuccessAnimation()
    }

    /**
     * Called by the view when the invitations animation ends; it completes the ring and starts the
     * groups step.
     */
    fun onInvitationsDashRingAnimationEnd() {
        presenterScope.launch {
            viewState.setIndeterminateInvitationsDashRing(false)
            viewState.fillInvitationsDashRing()
            delay(Constants.ACTION_DELAY)
            requestCreatedGroupsCount()
        }
    }

    /**
     * Called by the view when the groups animation ends; it starts the hosts step.
     */
    fun onGroupsDashRingAnimationEnd() {
        presenterScope.launch {
            viewState.setIndeterminateGroupsDashRing(false)
            viewState.fillGroupsDashRing()
            delay(Constants.ACTION_DELAY)
            requestCreatedHostsCount()
        }
    }

    /**
     * Called by the view when the hosts animation ends; it starts the extension request.
     */
    fun onHostsDashRingAnimationEnd() {
        presenterScope.launch {
            viewState.setIndeterminateHostsDashRing(false)
            viewState.fillHostsDashRing()
            delay(Constants.ACTION_DELAY)
            requestTrialExtension()
        }
    }

    fun onCloseClick() {}

    /**
     * Each branch resets the section of the failed step and every section after it, then reruns
     * only that step, so earlier results stay on screen.
     */
    fun onRetryLastRequest() {
        presenterScope.launch {
            when (requestType) {
                RequestType.Idle -> {
                    showInvitationsLoading()
                    showGroupsLoading()
                    showHostsLoading()
                    showInitialState()
                    delay(Constants.ACTION_DELAY)
                    requestInvitationsCount()
                }
                RequestType.Groups -> {
                    showGroupsLoading()
                    showHostsLoading()
                    showInitialState()
                    delay(Constants.ACTION_DELAY)
                    requestCreatedGroupsCount()
                }
                RequestType.Hosts -> {
                    showHostsLoading()
                    showInitialState()
                    delay(Constants.ACTION_DELAY)
                    requestCreatedHostsCount()
                }
                RequestType.TrialExtension -> {
                    showInitialState()
                    delay(Constants.ACTION_DELAY)
                    requestTrialExtension()
                }
            }
        }
    }

    /**
     * When the trial has finished, the view is given extensionDays as the days left.
     */
    fun onCompleteDashRingWarningAnimationEnd() {
        presenterScope.launch {
            viewState.setIndeterminateCompleteDashRing(false)
            delay(Constants.ACTION_DELAY)
            viewState.updateDaysLeft(extensionDays)
        }
    }

    fun onCompleteDashRingSuccessAnimationEnd(trialExtendedUntil: Calendar) {
        presenterScope.launch {
            viewState.setIndeterminateCompleteDashRing(false)
            viewState.fillCompleteDashRing()
            delay(Constants.ACTION_DELAY)
            // The gap between the extension end and now, in Calendar.DATE units, converted to Int
            // and shown along with extensionDays.
            val daysLeft = DateFormats
                .getDifferenceIn(trialExtendedUntil, Calendar.getInstance(), Calendar.DATE)
                .toInt()
            viewState.updateTrialExtension(extensionDays, daysLeft, trialExtendedUntil)
            viewState.navigateToSuccessScreen(extensionDays, trialExtendedUntil)
        }
    }

    companion object Constants {
        /**
         * Pause in milliseconds between one step ending and the next starting.
         */
        private const val ACTION_DELAY = 400L
    }
}
