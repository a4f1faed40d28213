/*
 * Shows the mapped warning for non-empty text; empty text hides the password warning.
 */
package com.server.auditor.ssh.client.presenters.auth.sso

internal fun SingleSignOnSignUpPresenter.warningUpdatedCoroutine(text: String) {
    if (text.isNotEmpty()) {
        viewState.setPasswordWarning(getWarningMessage(text))
    } else {
        viewState.updatePasswordWarningVisibility(visible = false)
    }
}
