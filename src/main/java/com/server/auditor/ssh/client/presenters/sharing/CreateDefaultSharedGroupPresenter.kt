/*
 * Drives a screen that sets up a default shared group: it loads any existing group, fetches
 * pending invites and team members, and creates the group once member data arrives. The
 * interactor, loader and group creator call back into this presenter, which turns each callback
 * into view commands. Work runs in presenterScope coroutines, so it is cancelled along with the
 * presenter. The groupCreated flag is shared between the creation callbacks and
 * createDefaultSharedGroup, while currentPage, lastPage, paging and groupName together decide the
 * submit button state.
 */
package com.server.auditor.ssh.client.presenters.sharing

import account.repository.AccountUserTypeLocalInfoRepository
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import groupapi.CreateGroupApiRepository
import app.renvatix.model.GroupContainer
import account.interactor.InviteMemberInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import members.MemberInteractor
import members.TeamMembersLoader
import moxy.MvpPresenter
import moxy.presenterScope
import sharedgroup.CreateDefaultSharedGroupView
import sharing.GroupCreator
import model.TeamMember
import app.repository.team.InviteTeamMemberApiRepository
import app.repository.team.ListPendingInvitesApiRepository
import app.repository.team.ListTeamMembersRepository
import app.repository.team.SlotsCountLocalInfoRepository

class CreateDefaultSharedGroupPresenter : MvpPresenter<CreateDefaultSharedGroupView>(),
    InviteMemberInteractor.Callback, MemberInteractor.Callback, TeamMembersLoader.Callback,
    GroupCreator.Callback {
    /**
     * Each collaborator receives this presenter as its callback, so results come back through the
     * override methods below rather than as return values.
     */
    private val teamInvitesInteractor : InviteMemberInteractor =
        InviteMemberInteractor(InviteTeamMemberApiRepository(
        ServiceLocator.INSTANCE.getApiKeyProvider(),
        ServiceLocator.INSTANCE.getSyncStore()), this)
    private val memberInteractor = MemberInteractor(
        ListPendingInvitesApiRepository(
            ServiceLocator.INSTANCE.getApiKeyProvider(),
            ServiceLocator.INSTANCE.getSyncStore()
        ),
        ListTeamMembersRepository(
            ServiceLocator.INSTANCE.getApiKeyProvider(),
            ServiceLocator.INSTANCE.getSyncStore()
        ),
        this)
    private val teamMembersLoader : TeamMembersLoader = TeamMembersLoader(
        AccountUserTypeLocalInfoRepository(AppStorage.getInstance().insensitiveKeyValueRepository, Dispatchers.IO),
        SlotsCountLocalInfoRepository(AppStorage.getInstance().insensitiveKeyValueRepository, Dispatchers.IO),
        this)
    private val groupCreator = GroupCreator(
        CreateGroupApiRepository(),
        App.getInstance().groupDBRepository, this)

    private val syncServiceHelper: SyncServiceHelper = App.getInstance().syncServiceHelper

    /**
     * Zero-based page indexes, meaningful only after onPagesCounted sets paging to true.
     */
    private var currentPage = 0
    private var lastPage = 0
    private var paging = false
    private var groupCreated = false

    private var groupName = ""
    private var role = ""
    private val members = TeamMemberItemList()

    /**
     * With no invites, the screen shows empty states and falls back to loading team members, whose
     * result reaches onMembersLoaded. Otherwise it lists only members who have access and are not
     * pending, then starts group creation.
     */
    override fun onExtendedTeamInvitesList(items: List<TeamMemberItem>) {
        viewState.hideProgress()
        if (items.isEmpty()) {
            viewState.showNoMembersMessage()
            viewState.showStep(1)
            viewState.showNoPendingInvites()
            viewState.hideMembersList()
            viewState.showEmptyMembers()
            viewState.disableSubmitButton()

            presenterScope.launch {
                teamMembersLoader.loadTeamMembers()
            }
        } else {
            members.addAll(items)
            val memberItemList: MutableList<TeamMemberItem> = mutableListOf()
            for (i in items) {
                if (i.isAccessGranted && !i.isPendingInvite) {
                    memberItemList.add(i)
                }
            }
            if (!memberItemList.isEmpty()) {
                viewState.showMembers(memberItemList)
            }

            createDefaultSharedGroup()
        }
    }

    override fun onPagesCounted(pages: Int) {
        paging = true
        // Converts a count into a zero-based index: 3 pages gives lastPage 2, starting at page 0.
        lastPage = pages - 1
        currentPage = 0
        viewState.showPaging(currentPage, lastPage)
    }

    override fun onNextPageLoaded(list: List<TeamMember?>) {
        viewState.addTeamMembers(list)
        // Page counters move only after onPagesCounted; before that, loaded members are still
        // added to the view.
        if (paging) {
            ++currentPage
            viewState.showPaging(currentPage, lastPage)
            updateSubmitState()
        }
    }

    override fun onMembersLoaded(list: List<TeamMember?>) {
        viewState.addTeamMembers(list)

        createDefaultSharedGroup()
    }

    fun onInvitePressed() {
        // Copied into locals before launching, so the invite uses the values at press time even if
        // the setters run while the coroutine waits. The group name is sent as the account value.
        val accountValue = groupName
        val role = role
        viewState.showInviteProgress()
        updateSubmitState()

        presenterScope.launch {
            teamInvitesInteractor.inviteMember(accountValue, role)
        }
    }

    private fun updateSubmitState() {
        // Submit is enabled only for a name with a non-whitespace character and when not on the
        // last page. For example, name "ops" while paging on page 2 with lastPage 2 disables it.
        if (!groupName.isBlank() && groupName.isNotEmpty()) {
            if (paging && currentPage == lastPage) {
                viewState.disableSubmitButton()
            } else {
                viewState.enableSubmitButton()
            }
        } else {
            viewState.disableSubmitButton()
        }
    }

    fun setRole(role: String) {
        this.role = role
    }

    fun setGroupName(text: String) {
        this.groupName = text
        updateSubmitState()
    }

    /**
     * Once set, any createDefaultSharedGroup coroutine that checks the flag afterwards skips
     * creation; a full sync then follows.
     */
    override fun onGroupCreated() {
        groupCreated = true
        presenterScope.launch {
            syncServiceHelper.startFullSync()
        }
    }

    override fun onGroupReady(group: GroupDBModel) {
        viewState.showGroupCreated(listOf(GroupContainer(group)))
    }

    override fun onFailed() {
        viewState.hideProgress()
        viewState.showError()
    }

    /**
     * Invite outcomes only clear the progress indicator or reuse the generic error path in
     * onFailed.
     */
    override fun onInvitingTeamMember(list: List<ee.TeamMember>) = Unit

    override fun onSuccessInviteTeamMember(list: List<ee.TeamMember>) = viewState.hideProgress()

    override fun onFailedInviteTeamMember(list: List<ee.TeamMember>) = onFailed()

    override fun onFirstViewAttach() {
        viewState.showLoading()
        viewState.showContent()

        // The existing group is loaded before the first member page is requested, and this
        // coroutine's scope is handed to the member interactor.
        presenterScope.launch {
            groupCreator.loadGroup()
            memberInteractor.loadFirstPage(this)
        }
    }

    override fun onPreviousPageLoaded(list: List<TeamMember?>) {
        viewState.addTeamMembers(list)
        if (paging) {
            --currentPage
            viewState.showPaging(currentPage, lastPage)
            updateSubmitState()
        }
    }

    private fun createDefaultSharedGroup() {
        presenterScope.launch {
            // isActive skips creation when the presenter scope was cancelled before this coroutine
            // ran.
            if (!groupCreated && isActive) {
                groupCreator.createGroup()
            }
        }
    }

    fun onCancelPressed() {
        viewState.closeScreen()
    }

    fun onSkipPressed() {
        viewState.closeScreen()
    }

    fun onBackPressed() {
        // do nothing
    }

    fun onLaterPressed() {
        viewState.closeScreen()
    }
}
