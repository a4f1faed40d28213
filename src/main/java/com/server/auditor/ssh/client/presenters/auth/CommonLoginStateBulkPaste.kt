/*
 * Continues with email automatically only when input is not from bulk paste and the login step is
 * still Idle.
 */
package com.server.auditor.ssh.client.presenters.auth

import app.login.LoginState

internal fun CommonLoginStateBulkPaste(isFromBulkPaste: Boolean, presenter: LoginPresenter) {
    if (!isFromBulkPaste && presenter.getAuthStep() == LoginState.Idle) {
        presenter.onContinueWithEmailClicked()
    }
}
