/*
 * Picks which 2FA button the view shows from the enabled flag, and on the not-enabled path also
 * shows user label info through the sync settings presenter.
 */
package com.server.auditor.ssh.client.presenters.account

import kotlinx.coroutines.CoroutineScope

/**
 * Expressive coroutine wrapper for on2faStatusDisabled suspend.
 */
internal class On2faStatusDisabledCoroutine(
    private val enabled: Boolean,
    private val presenter: AccountStartScreenPresenter,
) {
    fun invoke(stage: CoroutineScope) {
        if (enabled) {
            presenter.viewState.showDisable2faButton()
        } else {
            presenter.viewState.showEnable2faButton()
            presenter.syncSettingsPresenter.showUserLabelInfo()
        }
    }
}
