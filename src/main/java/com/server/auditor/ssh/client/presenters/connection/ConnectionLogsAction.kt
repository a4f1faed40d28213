/*
 * Turns the connection type and host into a connection-logs dialog event, records the type on the
 * presenter, then marks the event pending and shows it.
 */
package com.server.auditor.ssh.client.presenters.connection

import com.valmenex.termius.libtermius.wrappers.TypeOfCurrentConnection
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog

class ConnectionLogsAction(
    private val connection: TypeOfCurrentConnection,
    private val host: String,
    private val presenter: NewConnectionFlowPresenter
) {

    operator fun invoke() {
        // Only the Unknown type yields false here.
        val hasChanges = connection !is TypeOfCurrentConnection.Unknown
        val isKnown = connection.isLastConnection()
        val event = NewConnectionFlowDialog.ConnectionDialogEvent.ConnectionLogsEvent(host, hasChanges, isKnown)
        presenter.updateConnectionType(connection)
        presenter.viewState.setPendingEvent(event)
        presenter.viewState.showEvent(event)
    }
}
