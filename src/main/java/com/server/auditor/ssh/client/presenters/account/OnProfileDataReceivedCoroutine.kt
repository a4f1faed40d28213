/*
 * Maps each UserAccount variant to presenter and view updates: most branches set the syncing flag,
 * show a layout or a snackbar with the given message, and then call refreshState.
 */
package com.server.auditor.ssh.client.presenters.account

import kotlinx.coroutines.CoroutineScope
import com.server.auditor.ssh.client.models.AlertEvent
import com.server.auditor.ssh.client.models.ConnectionError
import com.server.auditor.ssh.client.models.Empty
import com.server.auditor.ssh.client.models.Failure
import com.server.auditor.ssh.client.models.Initial
import com.server.auditor.ssh.client.models.Loading
import com.server.auditor.ssh.client.models.Message
import com.server.auditor.ssh.client.models.Notice
import com.server.auditor.ssh.client.models.ProfileLoaded
import com.server.auditor.ssh.client.models.TwoFactorState
import com.server.auditor.ssh.client.models.UserAccount
import com.server.auditor.ssh.client.models.Warning

/**
 * Expressive coroutine wrapper for onProfileDataReceived suspend.
 */
internal class OnProfileDataReceivedCoroutine(
    private val account: UserAccount,
    private val presenter: AccountStartScreenPresenter,
    private val message: String,
) {
    suspend operator fun invoke(stage: CoroutineScope) {
        when (account) {
            is ProfileLoaded -> {
                presenter.setSyncing(true)

                // Active profiles get the pro layout, with false and the message passed through;
                // inactive ones get the free layout.
                if (account.isActive) {
                    presenter.viewState.showUIForProAccount(false, message)
                } else {
                    presenter.viewState.showUIForFreeAccount()
                }

                presenter.refreshState()
            }

            is AlertEvent -> {
                presenter.setSyncing(true)
                // AlertEvent, Notice and Failure run the same steps: syncing set to true, a
                // snackbar with the message, then a refresh.
                presenter.viewState.showSuccessSnackBarMessage(message)
                presenter.refreshState()
            }

            is Notice -> {
                presenter.setSyncing(true)
                presenter.viewState.showSuccessSnackBarMessage(message)
                presenter.refreshState()
            }

            is TwoFactorState -> {
                val isEnabled = account.isActive
                // The syncing flag is the inverse of the 2FA state: enabled 2FA passes false,
                // disabled passes true, and the button offered is the opposite action.
                presenter.setSyncing(!isEnabled)
                if (isEnabled) presenter.viewState.showDisable2faButton() else presenter.viewState.showEnable2faButton()
                presenter.viewState.showSuccessSnackBarMessage(message)
                presenter.refreshState()
            }

            is Failure -> {
                presenter.setSyncing(true)
                presenter.viewState.showSuccessSnackBarMessage(message)
                presenter.refreshState()
            }

            is ConnectionError -> {
                // ConnectionError, Message, Warning and Loading all pass false to setSyncing,
                // unlike the other branches shown here.
                presenter.setSyncing(false)
                presenter.viewState.showSuccessSnackBarMessage(message)
                presenter.refreshState()
            }

            is Empty -> {
                presenter.setSyncing(true)
                // Empty shows the free-account layout, the same one an inactive profile gets.
                presenter.viewState.showUIForFreeAccount()
                presenter.refreshState()
            }

            is Message -> {
                presenter.setSyncing(false)
                // Only this branch takes the snackbar text from the account itself instead of the
                // constructor's message.
                presenter.viewState.showSuccessSnackBarMessage(account.text())
                presenter.refreshState()
            }

            is Warning -> {
                presenter.setSyncing(false)
                presenter.viewState.showSuccessSnackBarMessage(message)
                presenter.refreshState()
            }

            is Loading -> {
                presenter.setSyncing(false)
                presenter.viewState.showUIForLoadingState()
                presenter.refreshState()
            }

            is Initial -> Unit
        }

        // Runs after every branch, Initial included, so the avatar URI is reloaded on each call
        // even when nothing else changes.
        presenter.syncSettingsPresenter.loadAvatarUri()
    }
}
