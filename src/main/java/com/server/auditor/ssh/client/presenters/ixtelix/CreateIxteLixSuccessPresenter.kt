/*
 * Shows a success screen for a created group: the first attach records on ShareFlags that the
 * screen was shown and displays success, and the done button asks the view to open the group by
 * the id given at construction.
 */
package com.server.auditor.ssh.client.presenters.ixtelix

import ee.ShareFlags
import ga.CreateIxteLixSuccessView
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class CreateIxteLixSuccessPresenter(
    private val createdGroupId: Long
) : MvpPresenter<CreateIxteLixSuccessView>() {

    private val groupFlags = ShareFlags()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        groupFlags.onSuccessScreenShown()
        presenterScope.launch {
            viewState.showSuccess()
        }
    }

    fun onDoneButtonClicked() {
        presenterScope.launch {
            viewState.openGroup(createdGroupId)
        }
    }

    fun onViewDismissed() {
        // Nothing to do when the view is dismissed.
    }

}
