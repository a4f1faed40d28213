/*
 * Routes a Boolean login result: true starts login on the presenter, false shows a network error;
 * invoke allows use as a callback.
 */
package com.server.auditor.ssh.client.presenters.auth

internal class CommonLoginResultHandler(
    private val presenter: LoginPresenter
) : (Boolean) -> Unit {
    
    fun handleLoginResult(success: Boolean) {
        if (success) {
            presenter.startLogin()
        } else {
            presenter.viewState.showNetworkError()
        }
    }
    
    override fun invoke(success: Boolean) = handleLoginResult(success)
}
