/*
 * Saves the SSH port for the current connection and in the repository, then shows loading and the
 * saved event.
 */
package com.server.auditor.ssh.client.presenters.connection

import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog

class SshSaveAndContinueAction(private val port: String, private val presenter: NewConnectionFlowPresenter) {

    operator fun invoke() {
        val standardizedPort = port.toIntOrNull()

        // Without a current id, the per-connection save is skipped, but the repository settings
        // are still saved.
        presenter.connectionIdProvider.currentId()?.let { currentId ->
            presenter.saveHelper.saveSsh(currentId.toLong(), standardizedPort)
        }
        presenter.connectionRepository.saveSshSettings(port)
        presenter.viewState.setLoading(true)
        presenter.viewState.showEvent(NewConnectionFlowDialog.ConnectionDialogEvent.ConnectionSavedEvent)
    }
}
