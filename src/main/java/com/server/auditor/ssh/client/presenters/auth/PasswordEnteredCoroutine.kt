package com.server.auditor.ssh.client.presenters.auth

internal suspend fun PasswordEnteredCoroutine(presenter: RegistrationPresenter) {
    // The email is the user-specific word the password must not be built from.
    presenter.getPasswordStrengthInteractor().measurePasswordStrength(
        presenter.getPasswordBytes(),
        listOf(presenter.email)
    )
}
