/*
 * Switches the view between the disable-2FA and enable-2FA buttons by the enabled flag, also
 * showing user label info on the enable-button path only.
 */
package com.server.auditor.ssh.client.presenters.account

import kotlinx.coroutines.CoroutineScope

/**
 * Expressive coroutine wrapper for on2faStatusEnabled suspend.
 */
internal class On2faStatusEnabledCoroutine(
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
