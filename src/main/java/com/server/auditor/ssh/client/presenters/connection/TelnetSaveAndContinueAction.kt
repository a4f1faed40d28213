/*
 * Telnet version of the save step: the port is saved for the connection and in the repository,
 * then loading and the saved event are shown.
 */
package com.server.auditor.ssh.client.presenters.connection

import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog

class TelnetSaveAndContinueAction(private val port: String, private val presenter: NewConnectionFlowPresenter) {

    operator fun invoke() {
        // Text that cannot be parsed, such as "23a", gives null, while the repository below still
        // gets the raw string.
        val standardizedPort = port.toIntOrNull()
        presenter.connectionIdProvider.currentId()?.let { currentId ->
            presenter.saveHelper.saveTelnet(currentId.toLong(), standardizedPort)
        }
        presenter.connectionRepository.saveTelnetSettings(port)
        presenter.viewState.setLoading(true)
        presenter.viewState.showEvent(NewConnectionFlowDialog.ConnectionDialogEvent.ConnectionSavedEvent)
    }
}
