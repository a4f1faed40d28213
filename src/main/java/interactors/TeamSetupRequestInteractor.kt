/*
 * Logs the account out on the backend, then clears the stored account fields and the team info
 * whatever the outcome. Only after that does it tell the callback whether the backend logout
 * worked.
 */
package interactors

import account.repository.IxteLixAccountInfoSaveRepository
import apiclients.AuthApiClient
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse
import kotlinx.coroutines.Dispatchers
import java.io.IOException

/** Logs the just signed-in device out again, keeping the local data, and forgets the account's keys and team. */
class TeamSetupRequestInteractor(private val client: AuthApiClient, private val callback: TeamSetupRequestInteractorCallback) {
    interface TeamSetupRequestInteractorCallback {
        fun onLogoutSuccess()
        fun onLogoutFailed()
    }

    suspend fun logout(apiKey: ApiKey) {
        // An IOException counts as a failed logout instead of escaping, so the local cleanup below
        // still runs.
        val loggedOut = try {
            client.logout(apiKey)
        } catch (e: IOException) {
            false
        }
        // apply writes the removals asynchronously and doesn't wait for them.
        AppStorage.getInstance().preferences.edit()
            .remove("key_account_email").remove("key_account_email_confirmed").remove("key_account_user_type")
            .remove("key_account_now").remove("key_user_account_period_from").remove("key_user_account_period_until")
            .apply()
        // The team info is overwritten with an empty response rather than removed.
        IxteLixAccountInfoSaveRepository(Dispatchers.IO, TermiusStorage.getInstance()).saveTeamInfo(CreateATeamResponse(null))
        if (loggedOut) callback.onLogoutSuccess() else callback.onLogoutFailed()
    }
}
