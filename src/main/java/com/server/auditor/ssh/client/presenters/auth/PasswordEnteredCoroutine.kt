package com.server.auditor.ssh.client.presenters.auth

internal suspend fun PasswordEnteredCoroutine(presenter: RegistrationPresenter) {
    // The password is passed twice: as bytes and inside a one-item string list.
    presenter.getPasswordStrengthInteractor().measurePasswordStrength(
        presenter.getPasswordBytes(),
        listOf(presenter.password)
    )
}
