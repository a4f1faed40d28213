/*
 * Shows who can reach several shared groups. On first attach it keeps only the members that have
 * access and no pending invite, shows them or an empty state, and enables Done. It then loads the
 * shared groups' members in a coroutine. Cancel and Done both just close the view.
 */
package com.server.auditor.ssh.client.presenters.sharing

import kotlinx.coroutines.Dispatchers
import bd.TeamMembersLoader
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList
import ka.ManyGroupsSharedMembersView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class ManyGroupsSharedMembersPresenter(
    private val sharedGroupsIds: LongArray, private val memberItems: TeamMemberItemList
) : MvpPresenter<ManyGroupsSharedMembersView>() {

    private val sharedGroupsLoader =
        TeamMembersLoader(App.getInstance().groupDBRepository, Dispatchers.IO)

    override fun onFirstViewAttach() {
        val items = mutableListOf<TeamMemberItem>()
        for (item in memberItems) {
            // A member with access granted but with an invite still pending is left out, so a list
            // made only of pending invites shows the empty state.
            if (item.isAccessGranted && !item.isPendingInvite) {
                items.add(item)
            }
        }

        if (items.isEmpty()) {
            viewState.showEmptyState()
        } else {
            viewState.showMembers(items)
        }

        viewState.enableDoneButton()

        presenterScope.launch {
            viewState.showSharedMembers(sharedGroupsLoader.load(sharedGroupsIds))
        }
    }

    fun onCancelClicked() {
        viewState.close()
    }

    fun onDoneClicked() {
        viewState.close()
    }
}
