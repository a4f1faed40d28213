/*
 * Replays two saved flags onto the screen: the SSO message shows whenever ssoEnabled is true, and
 * the settings panels and account info show only when settingsReady is true.
 */
package com.server.auditor.ssh.client.presenters.account

import kotlinx.coroutines.CoroutineScope

/**
 * Expressive coroutine wrapper for handleSavedStateValues suspend.
 */
internal class HandleSavedStateValuesCoroutine(
    private val ssoEnabled: Boolean?,
    private val settingsReady: Boolean?,
    private val presenter: AccountStartScreenPresenter,
) {
    fun invoke(stage: CoroutineScope) {
        if (ssoEnabled == true) {
            presenter.syncSettingsPresenter.showSsoMessage()
        }

        // Null returns early here, and false falls through with no further calls, so only true
        // reaches the panel steps.
        if (settingsReady == null) return

        if (settingsReady) {
            presenter.syncSettingsPresenter.showNoticeMessage()
            presenter.syncSettingsPresenter.showApiKeyInfo()
            presenter.syncSettingsPresenter.showUserLabelInfo()
            presenter.showAccountInfo()
        }
    }
}
