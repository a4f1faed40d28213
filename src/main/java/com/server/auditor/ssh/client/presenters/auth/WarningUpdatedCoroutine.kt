/*
 * Shows a non-empty password warning; an empty string hides the warning instead.
 */
package com.server.auditor.ssh.client.presenters.auth

internal fun WarningUpdatedCoroutine(warning: String, presenter: RegistrationPresenter) {
    if (!warning.isEmpty()) {
        presenter.viewState.setPasswordWarning(warning)
    } else {
        presenter.viewState.updatePasswordWarningVisibility(false)
    }
}
