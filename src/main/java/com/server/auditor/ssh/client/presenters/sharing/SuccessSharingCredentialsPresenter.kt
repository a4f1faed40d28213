/*
 * Shows the result after credentials were shared into a group: a general success message with the
 * group name and count, then a mode-specific message, and closes the screen one second later or
 * when the close button is pressed. The three mode strings in the companion object select which
 * extra message appears.
 */
package com.server.auditor.ssh.client.presenters.sharing

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import views.SharingCredentialsView

class SuccessSharingCredentialsPresenter(
    private val sharingMode: String,
    private val groupName: String,
    private val count: Int
) :
    MvpPresenter<SharingCredentialsView>() {

    override fun onFirstViewAttach() {
        presenterScope.launch {
            viewState.showSharingSuccess(groupName, count)
            // A mode matching none of the constants shows only the general success message, since
            // there is no else branch.
            when (sharingMode) {
                CREDENTIALS_SHARING -> viewState.showCredentialsSuccess(groupName)
                MULTIKEY -> viewState.showMultikeySuccess(groupName)
                NO_CREDENTIALS_SHARING -> viewState.showNoCredentialsSuccess(groupName)
            }

            // Close the screen automatically after a short pause
            launch {
                delay(1000)
                viewState.closeScreen()
            }
        }
    }

    fun onCloseButtonPressed() {
        presenterScope.launch {
            viewState.closeScreen()
        }
    }

    companion object {
        private const val CREDENTIALS_SHARING = "credentials_sharing"
        private const val MULTIKEY = "multikey"
        private const val NO_CREDENTIALS_SHARING = "no_credentials_sharing"
    }
}
