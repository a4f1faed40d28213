/*
 * Wraps a host's key type and fingerprint in a fingerprint-step dialog event, marks it pending on
 * the presenter's view state, then shows it.
 */
package com.server.auditor.ssh.client.presenters.connection

import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog

class HostFingerprintRequestAction(
    private val host: String,
    private val keyType: String,
    private val fingerprint: String,
    private val presenter: NewConnectionFlowPresenter
) {

    operator fun invoke() {
        val event = NewConnectionFlowDialog.ConnectionDialogEvent.FingerprintStep(host, keyType, fingerprint)
        presenter.viewState.setPendingEvent(event)
        presenter.viewState.showEvent(event)
    }
}
