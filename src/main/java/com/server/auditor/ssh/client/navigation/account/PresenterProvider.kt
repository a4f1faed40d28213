/*
 * Supplies a new AccountStartScreenPresenter on each call, built with the application instance's
 * sync service helper.
 */
package com.server.auditor.ssh.client.navigation.account

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.presenters.account.AccountStartScreenPresenter

internal object PresenterProvider : () -> AccountStartScreenPresenter {

    override fun invoke(): AccountStartScreenPresenter {
        return AccountStartScreenPresenter(App.getInstance().syncServiceHelper)
    }
}
