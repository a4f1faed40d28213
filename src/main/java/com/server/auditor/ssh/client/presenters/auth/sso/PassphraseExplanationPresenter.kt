/*
 * Presents the screen that explains the passphrase step of single sign-on sign-up. It holds the
 * sign-up arguments and, on continue, passes them unchanged to the sign-up screen. Each action is
 * launched in presenterScope.
 */
package com.server.auditor.ssh.client.presenters.auth.sso

import kotlinx.coroutines.launch
import app.login.PassphraseExplanationView
import moxy.MvpPresenter
import moxy.presenterScope
import settings.SettingsStore

class PassphraseExplanationPresenter(
    private val email: String,
    private val firebaseToken: String,
    private val authType: Int,
    private val retryCount: Int,
    private val passphraseRequired: Boolean,
) : MvpPresenter<PassphraseExplanationView>() {

    private val repository = SettingsStore.getInstance()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        presenterScope.launch {
            // The raw Int auth type is converted by getAuthTypeValue and saved to settings before
            // the explanation is shown.
            repository.authType = repository.getAuthTypeValue(authType)
            viewState.showExplanation()
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.close()
        }
    }

    fun onPassphraseLearnMoreButtonClicked() {
        presenterScope.launch {
            viewState.showLearnMore()
        }
    }

    fun onContinueButtonClicked() {
        presenterScope.launch {
            viewState.openSingleSignOnSignUp(
                email,
                firebaseToken,
                authType,
                retryCount,
                passphraseRequired,
            )
        }
    }
}
