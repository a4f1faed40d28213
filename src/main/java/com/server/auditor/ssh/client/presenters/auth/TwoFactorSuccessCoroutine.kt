/*
 * After a successful 2FA response, hands off to the team-with-personal-data flow, or shows
 * progress, disables input and processes the auth response directly.
 */
package com.server.auditor.ssh.client.presenters.auth

import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel

internal fun TwoFactorSuccessCoroutine(model: Login2faAuthResponseModel, presenter: LoginPresenter) {
    if (model.isLoggedInToTeamWithPersonalData) {
        presenter.onLoggedInToTeamWithPersonalData(model.authResponseModel)
    } else {
        presenter.viewState.showProgressDialog()
        presenter.viewState.updateInputFieldsEnabling(false)
        presenter.handleAuthResponse(model.authResponseModel)
    }
}
