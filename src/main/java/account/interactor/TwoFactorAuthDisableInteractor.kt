/*
 * Disables two-factor authentication for a login through TwoFactorAuthRepository and turns the
 * result into callback events. On success the stored two-factor flag is cleared before
 * onDisableSuccess fires, so listeners see the updated setting. Every other result goes through
 * handleDisableResult, which routes messages, codes and error kinds to the matching BaseCallback
 * or local callback methods.
 */
package account.interactor

import base.BaseCallback
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import twofactor.TwoFactorAuthRepository

class TwoFactorAuthDisableInteractor(
    private val twoFactorAuthRepository: TwoFactorAuthRepository,
    private val insensitiveKeyValueRepository: InsensitiveKeyValueRepository,
    private val callback: TwoFactorAuthDisableCallback) {

    interface TwoFactorAuthDisableCallback: BaseCallback {
        fun onDisableSuccess()
        fun onUnknownError()
    }

    /**
     * Reached only for non-success results. Three different result shapes end up in
     * showErrorMessage, each passing on the message or text it carries, while the remaining kinds
     * map one to one onto the callback's error hooks.
     */
    private fun handleDisableResult(result: TwoFactorAuthRepository.TwoFactorAuthResult) {
        when (result) {
            is TwoFactorAuthRepository.TwoFactorAuthResult.ErrorMessageResult -> {
                callback.showErrorMessage(result.message)
            }
            is TwoFactorAuthRepository.TwoFactorAuthResult.MessageResult -> {
                callback.showErrorMessage(result.message)
            }
            is TwoFactorAuthRepository.TwoFactorAuthResult.TextResult -> {
                callback.showErrorMessage(result.text)
            }
            is TwoFactorAuthRepository.TwoFactorAuthResult.CodeResult -> {
                callback.showErrorCode(result.code)
            }
            is TwoFactorAuthRepository.TwoFactorAuthResult.UnknownErrorResult -> {
                callback.onUnknownError()
            }
            is TwoFactorAuthRepository.TwoFactorAuthResult.ErrorResult -> {
                callback.onError()
            }
            is TwoFactorAuthRepository.TwoFactorAuthResult.NoInternetResult -> {
                callback.onNoInternetConnection()
            }
            is TwoFactorAuthRepository.TwoFactorAuthResult.ServerErrorResult -> {
                callback.onServerError()
            }
        }
    }

    /**
     * Writes false under the settings key so that the stored two-factor state matches the server
     * after a disable.
     */
    private fun clearTwoFactorFlag() {
        val filteredKey = "settingsTwoFactorEnabled"
        insensitiveKeyValueRepository.edit().putBoolean(filteredKey, false).apply()
    }

    /**
     * The flag is cleared only after the repository reports SuccessResult, so a failed disable
     * leaves the stored setting unchanged.
     */
    suspend fun disableTwoFactorAuth(login: String, password: String) {
        val result = twoFactorAuthRepository.disableTwoFactorAuth(login, password)
        if (result is TwoFactorAuthRepository.TwoFactorAuthResult.SuccessResult) {
            clearTwoFactorFlag()
            callback.onDisableSuccess()
        } else {
            handleDisableResult(result)
        }
    }

}
