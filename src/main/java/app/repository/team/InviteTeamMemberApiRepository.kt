/*
 * Sends a team invitation for an email address and maps the outcome to an InviteResult. The REST
 * interface comes from the injected SettingsStorage, and the request runs on the given dispatcher.
 * The response, or any exception thrown, is folded into one of four result cases, and only a 400
 * response keeps its error body text.
 */
package app.repository.team

import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.api.models.teams.SendInviteResponse
import requests.SendInviteRequest
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response

class InviteTeamMemberApiRepository(
    private val restApiClientFactory: SettingsStorage,
    private val networkDispatcher: CoroutineDispatcher
) {

    suspend fun sendInviteTeamMember(
        teamId: String,
        email: String
    ): InviteResult {
        // Without a REST interface no request is made, and the call ends as Failed with no error
        // text.
        val sri = restApiClientFactory.createSyncRestInterface() ?: return InviteResult.Failed("")
        return try {

            val response = withContext(networkDispatcher) {
                sri.sendInvite(SendInviteRequest(teamId, email))
            }

            val body = response.body()
            // A successful status with a null body is not treated as a success: it goes to
            // parseInviteError, which returns Failed with no text because the code is not 400.
            if (response.isSuccessful && body != null) {
                InviteResult.Success(body)
            } else {
                parseInviteError(response)
            }
        } catch (e: IOException) {
            // I/O failures are reported as Idle
            InviteResult.Idle
        } catch (e: Exception) {
            // Any exception that is not an IOException is returned inside Error instead of being
            // rethrown.
            InviteResult.Error(e)
        }
    }

    private fun parseInviteError(
        response: Response<SendInviteResponse>
    ): InviteResult.Failed {
        // Only status 400 reads the error body. For example, a 400 carrying body text becomes
        // Failed with that text, while a 403 or 500 becomes Failed with no text.
        val error = when (response.code()) {
            400 -> {
                response.errorBody()?.string() ?: ""
            }

            else -> {
                ""
            }
        }
        return InviteResult.Failed(error)
    }

    sealed class InviteResult {
        object Idle : InviteResult()
        data class Success(val inviteResponse: SendInviteResponse) : InviteResult()
        data class Failed(val error: String) : InviteResult()
        data class Error(val exception: Exception) : InviteResult()
    }
}
