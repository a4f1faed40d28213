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
        // Every handled state except Initial sets the syncing flag first, updates the view, then
        // calls refreshState. ConnectionError, Message, Warning and Loading turn syncing off; the
        // others turn it on.
        when (account) {
            is ProfileLoaded -> {
                presenter.setSyncing(true)

                if (account.isActive) {
                    presenter.viewState.showPremiumProfile(message)
                } else {
                    presenter.viewState.showDefaultProfile()
                }

                presenter.refreshState()
            }

            is AlertEvent -> {
                presenter.setSyncing(true)
                presenter.viewState.showAlert(message)
                presenter.refreshState()
            }

            is Notice -> {
                presenter.setSyncing(true)
                presenter.viewState.showNotice(message)
                presenter.refreshState()
            }

            is TwoFactorState -> {
                // Syncing is the inverse of the flag, so an active two-factor state turns syncing
                // off.
                val isEnabled = account.isActive
                presenter.setSyncing(!isEnabled)
                presenter.viewState.showTwoFactorState(isEnabled, message)
                presenter.refreshState()
            }

            is Failure -> {
                presenter.setSyncing(true)
                presenter.viewState.showError(message)
                presenter.refreshState()
            }

            is ConnectionError -> {
                presenter.setSyncing(false)
                presenter.viewState.showConnectionError(message)
                presenter.refreshState()
            }

            is Empty -> {
                presenter.setSyncing(true)
                presenter.viewState.showDefaultProfile()
                presenter.refreshState()
            }

            is Message -> {
                presenter.setSyncing(false)
                // Only this branch shows the account's own text instead of the message argument.
                presenter.viewState.showMessage(account.text())
                presenter.refreshState()
            }

            is Warning -> {
                presenter.setSyncing(false)
                presenter.viewState.showWarning(message)
                presenter.refreshState()
            }

            is Loading -> {
                presenter.setSyncing(false)
                presenter.viewState.showLoading()
                presenter.refreshState()
            }

            is Initial -> Unit
        }

        // Runs after every state, including Initial, which changes nothing else.
        presenter.syncSettingsPresenter.loadAvatarUri()
    }
}
