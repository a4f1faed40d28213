/*
 * On a share click the name is trimmed and looked up among all stored groups by exact title. When
 * none has that title, a new group is posted to the API and takes the returned id. The group is
 * then shared, and the view goes to the success screen or shows an error, depending on the result.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import app.renvatix.model.SharingHelper
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.database.models.GroupDBModel
import ga.IxteLixExpiresShareGroupView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

/** Shares the group of the given name with the trial's team, creating it when no group has that name. */
class IxteLixExpiresSomeDaysShareGroupPresenter(
    private val needInviteMembers: Boolean,
    private val daysUntilExpires: Long
) : MvpPresenter<IxteLixExpiresShareGroupView>() {

    override fun onFirstViewAttach() {
        // Shown on first attach only; Moxy replays it to views that attach later.
        viewState.showDaysUntilExpires(daysUntilExpires)
    }

    fun onShareGroupClicked(groupName: String) {
        presenterScope.launch {
            val app = App.getInstance()
            val title = groupName.trim()
            // The match is exact and case-sensitive after trimming: " Ops " finds a group titled
            // "Ops", not "ops".
            val group = app.groupDBRepository.getAll().firstOrNull { it.title == title }
                ?: GroupDBModel(title, null, null, null).apply {
                    updatedAt = System.currentTimeMillis()
                    // The id returned by the API becomes the group's id, and the sharing and
                    // success screen use it.
                    idInDatabase = app.groupApiAdapter.postItem(this)
                }
            // Only Success opens the success screen; any other result shows the error.
            if (SharingHelper().shareGroup(group, true, Dispatchers.IO) is SharingHelper.ShareResult.Success) {
                viewState.openSuccessfulSharingScreen(needInviteMembers, group.idInDatabase)
            } else {
                viewState.showSharingError()
            }
        }
    }

    fun onCloseClicked() {
        viewState.closeScreen()
    }
}
