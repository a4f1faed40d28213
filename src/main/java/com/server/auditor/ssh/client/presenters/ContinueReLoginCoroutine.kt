/*
 * Finishes a re-login from an auth response: it clears the application's logged-out flag, then
 * gives the API key, an email and the presenter's password to the presenter's SSO interactor.
 */
package com.server.auditor.ssh.client.presenters

import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import domainsso.DomainSsoInteractor

class ContinueReLoginCoroutine(
    private val model: AuthResponseModel,
    private val presenter: MasterPasswordPresenter
) {
    suspend fun continueReLogin() {
        TermiusApplication.setLoggedOut(false)
        val apiKey = model.apiKey
        // The account email from the response is used first, and the presenter's email is the
        // fallback.
        val username = model.bulkAccountResponse.account?.email ?: presenter.email
        val password = presenter.password
        if (apiKey != null) {
            with(presenter) {
                domainSsoInteractor.loginWithApiKey(apiKey, username, password)
            }
        }
    }
}
