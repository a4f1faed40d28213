/*
 * Runs the invite step of sharing several groups. It tracks the typed search text, the chosen role
 * and a running invite count, and turns them into enable or disable calls on the invite button. On
 * first attach it shows step 1 and the counter, then loads the team members of the shared groups
 * in a coroutine. Pressing invite passes the stored searchText and role to InviteMemberInteractor,
 * which reports back through the Callback methods. Each callback posts its list to the view on
 * presenterScope and updates the count.
 */
package com.server.auditor.ssh.client.presenters.sharing

import kotlinx.coroutines.Dispatchers
import account.interactor.InviteMemberInteractor
import app.repository.team.InviteTeamMemberApiRepository
import bd.TeamMembersLoader
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.ServiceLocator
import ee.TeamMember
import ka.ManyGroupsSharedInvitationsView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ManyGroupsSharedInvitationsPresenter(
    invitesAllowed: Int, private val sharedGroupsIds: LongArray
) : MvpPresenter<ManyGroupsSharedInvitationsView>(),
    InviteMemberInteractor.Callback {

    /**
     * The cap is one below invitesAllowed: with invitesAllowed 5, maxInvites is 4, so the button
     * is disabled once invitedCount reaches 4.
     */
    private val maxInvites = invitesAllowed - 1
    private var invitedCount = 0
    private var role = ""
    private var searchText = ""

    private val sharedGroupsLoader =
        TeamMembersLoader(App.getInstance().groupDBRepository, Dispatchers.IO)

    private val invitationInteractor: InviteMemberInteractor =
        InviteMemberInteractor(
            InviteTeamMemberApiRepository(
                ServiceLocator.INSTANCE.apiKeyProvider,
                ServiceLocator.INSTANCE.syncStore
            ), this
        )

    fun onInvitePressed() {
        viewState.showProgress()
        updateViewState()

        presenterScope.launch {
            // Uses whatever text and role were last stored, so setSearchText and setRole must run
            // before this for the invite to carry them.
            invitationInteractor.inviteMember(searchText, role)
        }
    }

    private fun updateViewState() {
        // The button is enabled only when the text has a non-whitespace character and the count is
        // below the cap; blank text disables it regardless of the count.
        if (searchText.isNotBlank() && searchText.isNotEmpty()) {
            if (invitedCount >= maxInvites) {
                viewState.disableInviteButton()
            } else {
                viewState.enableInviteButton()
            }
        } else {
            viewState.disableInviteButton()
        }
    }

    override fun onSuccessInviteTeamMember(list: List<TeamMember>) {
        presenterScope.launch {
            viewState.showTeamMembers(list)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setStep(1)
        viewState.showLoadingState()
        viewState.showInvitedCount(invitedCount, maxInvites)

        updateViewState()

        presenterScope.launch {
            // The loader was built with Dispatchers.IO; the result is shown from presenterScope.
            viewState.showSharedGroups(sharedGroupsLoader.load(sharedGroupsIds))
        }
    }

    override fun onInvitingTeamMember(list: List<TeamMember>) {
        presenterScope.launch {
            viewState.showTeamMembers(list)
            // Each invite in progress takes one slot from maxInvites and may disable the button.
            invitedCount++
            viewState.showInvitedCount(invitedCount, maxInvites)
            updateViewState()
        }
    }

    override fun onFailedInviteTeamMember(list: List<TeamMember>) {
        presenterScope.launch {
            viewState.showTeamMembers(list)
            // A failed invite gives its slot back, so the button can be enabled again.
            invitedCount--
            viewState.showInvitedCount(invitedCount, maxInvites)
            updateViewState()
        }
    }

    fun setRole(role: String) {
        this.role = role
    }

    fun setSearchText(text: String) {
        searchText = text
        updateViewState()
    }

    fun onBackPressed() {
        viewState.close()
    }

    fun onDismissClicked() {
        viewState.close()
    }

    companion object
}
