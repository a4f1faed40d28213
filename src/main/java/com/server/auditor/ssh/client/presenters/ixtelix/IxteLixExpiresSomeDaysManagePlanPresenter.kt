/*
 * Drives a screen that lists team members. On first attach it loads the user's team IDs and their
 * stored members, shows them with the constructor's groupId, and then starts a network fetch. The
 * fetcher reports back through the three callback methods. Each of these hides progress and then
 * shows the members, a network error or a generic error. Two button handlers forward to close or
 * switchToTeam on the view.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import kotlinx.coroutines.Dispatchers
import grouploader.TeamIdsLoader
import bd.TeamMembersLoader
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import ga.IxteLixExpiresSomeDaysManageView
import kotlinx.coroutines.launch
import md.TeamMembersFetcher
import moxy.MvpPresenter
import moxy.presenterScope
import app.repository.team.TeamMembersRepository
import model.TeamMember

/**
 * groupId is used only in the first display of stored members; the fetched members are shown
 * without it.
 */
class IxteLixExpiresSomeDaysManagePlanPresenter(private val groupId: Long): MvpPresenter<IxteLixExpiresSomeDaysManageView>(), TeamMembersFetcher.TeamMembersFetcherCallback {

    private val teamIdsLoader: TeamIdsLoader
    private val teamMembersLoader: TeamMembersLoader
    private val teamMembersFetcher: TeamMembersFetcher

    init {
        teamIdsLoader = TeamIdsLoader(App.getInstance().groupDBRepository)
        teamMembersLoader = TeamMembersLoader(App.getInstance().groupDBRepository, Dispatchers.IO)
        // The presenter passes itself as the callback, so fetch results arrive through the
        // override methods below.
        teamMembersFetcher = TeamMembersFetcher(
            TeamMembersRepository(ServiceLocator.INSTANCE.getApiKeyProvider(), ServiceLocator.INSTANCE.getSyncStore()),
            this
        )
    }

    override fun onSuccessTeamMembersFetched(teamMembers: MutableList<TeamMember>) {
        // Each callback hides progress before showing its result, and issues both view commands
        // from presenterScope.
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showTeamMembers(teamMembers)
        }
    }

    override fun onNetworkErrorDuringTeamMembersFetching() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showNetworkError()
        }
    }

    override fun onFailedTeamMembersFetched() {
        presenterScope.launch {
            viewState.hideProgress()
            viewState.showError()
        }
    }

    fun onDecideLaterButtonPressed() {
        presenterScope.launch {
            viewState.close()
        }
    }

    fun onSwitchToTeamButtonPressed() {
        presenterScope.launch {
            viewState.switchToTeam()
        }
    }

    override fun onFirstViewAttach() {
        presenterScope.launch {
            // Show the locally stored team members first, then refresh them from the server.
            val userTeamIds = teamIdsLoader.load()
            // This load needs the IDs from the previous step, so the two loads must run in this
            // order.
            val userTeamMembers = teamMembersLoader.load(userTeamIds)
            viewState.showTeamMembersWithGroupId(userTeamMembers, groupId)
            // The fetch starts only after the stored members are shown, so any callback result
            // reaches the view after the local list.
            teamMembersFetcher.fetchTeamMembers()
        }
    }
}
