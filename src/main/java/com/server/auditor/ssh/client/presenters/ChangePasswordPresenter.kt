/*
 * Runs one password change in the presenter's coroutine scope and maps the service's result to a
 * single view command. A progress dialog is shown while the service call runs. The SSO state is
 * read again each time it is needed, and it picks passphrase or password wording. When the backend
 * first asks for a second factor, the code screen opens with both passwords, and the code comes
 * back through a later call.
 */
package com.server.auditor.ssh.client.presenters

import app.auth.view.ChangePasswordView
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import password.ChangePasswordService
import sso.IsSsoConnectedRepository

/**
 * Changes the account's password from the account screen. A single sign-on account has a
 * passphrase instead: the screen says so and its errors name the passphrase.
 */
class ChangePasswordPresenter(
    private val changePasswordService: ChangePasswordService = ServiceLocator.INSTANCE.getChangePasswordService(),
    private val isSsoConnectedRepository: IsSsoConnectedRepository =
        IsSsoConnectedRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository)
) : MvpPresenter<ChangePasswordView>() {
    /**
     * This is a getter, so every use asks the repository again rather than keeping the state seen
     * at attach.
     */
    private val isPassphrase get() = isSsoConnectedRepository.isSsoConnected()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        if (isPassphrase) viewState.prepareViewForSSO()
    }

    fun onBackPressed() = viewState.navigateUp()

    /** The current and the new password; [twoFactorCode] once the backend asked for it. */
    fun onChangePasswordClicked(currentPassword: String, newPassword: String, twoFactorCode: String?) {
        presenterScope.launch {
            viewState.showProgressDialog()
            val result = changePasswordService.changePassword(currentPassword, newPassword, twoFactorCode)
            viewState.hideProgressDialog()
            // For Throttled, a positive wait such as 30 seconds shows the throttling error with
            // 30; a wait of zero or less shows the blocked message.
            when (result) {
                ChangePasswordService.Result.Success -> {
                    // Sensitive data is cleared only on success; on errors the entered values stay
                    // for another try.
                    viewState.clearSensitiveData()
                    viewState.finishWithSuccess()
                }
                // If a code was already sent and the backend still asks for one, the server's
                // message is shown instead of reopening the code screen.
                ChangePasswordService.Result.WrongCurrentPassword ->
                    if (isPassphrase) viewState.showIncorrectOldPassphraseError() else viewState.showIncorrectOldPasswordError()
                is ChangePasswordService.Result.TwoFactorCodeRequired ->
                    if (twoFactorCode.isNullOrEmpty()) viewState.showTwoFactorVerifyCodeScreen(currentPassword, newPassword)
                    else viewState.showErrorSnackBar(result.message)
                is ChangePasswordService.Result.Throttled ->
                    if (result.seconds > 0) viewState.showThrottlingError(result.seconds) else viewState.showChangePasswordBlocked()
                is ChangePasswordService.Result.Failed ->
                    if (isPassphrase) viewState.showChangePassphraseError() else viewState.showChangePasswordError()
                ChangePasswordService.Result.NetworkError -> viewState.showNetworkError()
                ChangePasswordService.Result.Unexpected -> viewState.showUnexpectedError()
            }
        }
    }
}
