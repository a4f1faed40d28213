/*
 * While a sync is running this only marks the presenter as syncing; once it is not, it resets the
 * sync state and then reloads the avatar URI.
 */
package com.server.auditor.ssh.client.presenters.account

import kotlinx.coroutines.CoroutineScope

/**
 * Expressive coroutine wrapper for onIsSyncInProgressStatusReceived suspend.
 */
internal class OnIsSyncInProgressStatusCoroutine(
    private val inProgress: Boolean,
    private val presenter: AccountStartScreenPresenter,
) {
    suspend fun invoke(stage: CoroutineScope) {
        if (inProgress) {
            presenter.setSyncing(true)
            return
        }

        presenter.resetSyncState()
        presenter.syncSettingsPresenter.loadAvatarUri()
    }
}
