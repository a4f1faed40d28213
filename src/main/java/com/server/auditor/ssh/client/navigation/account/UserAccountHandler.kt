/*
 * Hands a submitted user account to the account screen's presenter for saving.
 */
package com.server.auditor.ssh.client.navigation.account

import com.server.auditor.ssh.client.models.UserAccount

class UserAccountHandler(private val screen: AccountStartScreen) {

    fun submitUserAccount(userAccount: UserAccount) {
        screen.presenter.saveUserAccount(userAccount)
    }
}
