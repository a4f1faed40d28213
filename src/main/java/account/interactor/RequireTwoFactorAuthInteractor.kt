/*
 * Turns the team-wide two-factor requirement on or off through the repository and reports the
 * outcome to a callback. Both methods send the same request type with opposite flags. Any result
 * other than Success counts as an error for that direction.
 */
package account.interactor

import app.repository.team.RequireTwoFactorAuthApiRepository
import com.server.auditor.ssh.client.synchronization.retrofit.TwoFactorAuthStateUpdateRequestBody

class RequireTwoFactorAuthInteractor(private val requireTwoFactorAuthApiRepository: RequireTwoFactorAuthApiRepository, private val callback: RequireTwoFactorAuthCallback) {

    interface RequireTwoFactorAuthCallback {
        fun onEnableSuccess()
        fun onDisableSuccess()
        fun onDisableError()
        fun onEnableError()
    }

    /**
     * Passing false lifts the requirement for team members, and every non-Success result maps to
     * onDisableError.
     */
    suspend fun setTwoFactorAuthDisabledForTeamMembers() {
        val requestBody = TwoFactorAuthStateUpdateRequestBody(false)
        val updateResult = requireTwoFactorAuthApiRepository.updateTwoFactorAuthStateForTeamMembers(requestBody)
        if (updateResult is RequireTwoFactorAuthApiRepository.UpdateResult.Success) {
            callback.onDisableSuccess()
        } else {
            callback.onDisableError()
        }
    }

    /**
     * Passing true requires two-factor for team members, and every non-Success result maps to
     * onEnableError.
     */
    suspend fun setTwoFactorAuthEnabledForTeamMembers() {
        val requestBody = TwoFactorAuthStateUpdateRequestBody(true)
        val updateResult = requireTwoFactorAuthApiRepository.updateTwoFactorAuthStateForTeamMembers(requestBody)
        if (updateResult is RequireTwoFactorAuthApiRepository.UpdateResult.Success) {
            callback.onEnableSuccess()
        } else {
            callback.onEnableError()
        }
    }

}
