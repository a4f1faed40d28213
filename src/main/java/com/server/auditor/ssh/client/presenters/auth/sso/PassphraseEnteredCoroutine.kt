/*
 * Stores an edited passphrase's text, then has the strength interactor rate its bytes against the
 * email; null input changes nothing.
 */
package com.server.auditor.ssh.client.presenters.auth.sso

import android.text.Editable

internal suspend fun SingleSignOnSignUpPresenter.passphraseEnteredCoroutine(passphrase: Editable?) {
    if (passphrase == null) return

    clearPassphraseState()
    setPassphraseText(passphrase.toText())

    getPasswordStrengthInteractor().measurePasswordStrength(
        getPassphraseBytes(),
        listOf(getEmail())
    )
}
