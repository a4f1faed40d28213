/*
 * Saves mosh port and command for the current connection and in the repository, then puts the view
 * into loading and reports the connection as saved.
 */
package com.server.auditor.ssh.client.presenters.connection

import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog

class MoshSaveAndContinueAction(
    private val port: String,
    private val command: String,
    private val presenter: NewConnectionFlowPresenter
) {

    operator fun invoke() {
        // Port text that is not a number becomes null, e.g. "60001" gives 60001 and "abc" gives
        // null.
        val standardizedPort = port.toIntOrNull()
        // An empty command falls back to the default mosh-server invocation
        val moshCommand = command.ifEmpty { "mosh-server new -s -l LANG=en_US.UTF-8" }

        presenter.connectionIdProvider.currentId()?.let { currentId ->
            presenter.saveHelper.saveMosh(currentId.toLong(), standardizedPort, moshCommand)
        }
        // Gets the raw strings, so the default command above is not stored here.
        presenter.connectionRepository.saveMoshSettings(port, command)
        presenter.viewState.setLoading(true)
        presenter.viewState.showEvent(NewConnectionFlowDialog.ConnectionDialogEvent.ConnectionSavedEvent)
    }
}
