/*
 * Handles the enterprise sign-in result as a (Boolean) -> Unit callback: true disables input
 * behind a progress dialog and fetches the domain SSO URL for the presenter's email, false shows a
 * network error.
 */
package com.server.auditor.ssh.client.presenters.auth

import kotlinx.coroutines.launch
import moxy.presenterScope

internal class EnterpriseSignInResultHandler(
    private val presenter: LoginPresenter
) : (Boolean) -> Unit {
    
    fun handleEnterpriseSignInResult(success: Boolean) {
        if (success) {
            presenter.viewState.showProgressDialog()
            presenter.viewState.updateInputFieldsEnabling(false)
            presenter.presenterScope.launch {
                presenter.enterpriseSsoInteractor.getDomainSsoAuthUrl(presenter.email)
            }
        } else {
            presenter.viewState.showNetworkError()
        }
    }
    
    override fun invoke(success: Boolean) = handleEnterpriseSignInResult(success)
}
