/*
 * Shows the result of sharing groups. On first attach it loads the shared ids through a loader
 * built on the group repository and the IO dispatcher, then passes the result to the view. Each
 * handler below launches in presenterScope and sends one viewState command.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import bd.TeamMembersLoader
import com.server.auditor.ssh.client.app.App
import ka.GroupsSuccessfullySharedView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class GroupsSuccessfullySharedPresenter(
    private val showGroups: Boolean,
    private val sharedGroupsIds: LongArray
) : MvpPresenter<GroupsSuccessfullySharedView>() {

    private val sharedGroupsLoader = TeamMembersLoader(
        App.getInstance().groupDBRepository, Dispatchers.IO
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            viewState.showSharedGroups(showGroups, sharedGroupsLoader.load(sharedGroupsIds))
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.close()
        }
    }

    fun onNeutralButtonClicked() {
        presenterScope.launch {
            viewState.dismiss()
        }
    }

    fun onPositiveButtonClicked() {
        presenterScope.launch {
            // The positive button returns the ids only when showGroups is true. Otherwise it
            // behaves like the neutral button and dismisses.
            if (showGroups) {
                viewState.closeWithSharedGroups(sharedGroupsIds)
            } else {
                viewState.dismiss()
            }
        }
    }
}
