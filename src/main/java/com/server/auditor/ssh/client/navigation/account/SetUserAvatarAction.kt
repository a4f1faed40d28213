/*
 * Shows a chosen avatar image in the account screen's action bar, or resets the presenter's avatar
 * position when no image URI is given.
 */
package com.server.auditor.ssh.client.navigation.account

import android.net.Uri
import android.view.View

class SetUserAvatarAction(
    private val uri: Uri?,
    private val screen: AccountStartScreen
) {

    fun run() {
        if (uri == null) {
            // The position passed equals the number of avatar ids.
            screen.presenter.setAvatarPosition(AccountStartScreen.getAvatarIds().size)
        } else {
            val context = screen.requireContext()
            val avatarView = screen.binding.actionBar.avatar
            val firstLetter = screen.binding.actionBar.firstLetter

            avatarView.setImageURI(uri, context)
            // The first-letter view is hidden once an image is set.
            firstLetter.visibility = View.GONE
        }
    }
}
