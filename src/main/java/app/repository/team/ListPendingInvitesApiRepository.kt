/*
 * Fetches the team's pending invitations with a single request and maps the outcome to a
 * ListPendingInvitesResult. The REST interface comes from the injected SettingsStorage, and the
 * call runs on the given dispatcher. I/O exceptions become Idle, and every other exception becomes
 * Error.
 */
package app.repository.team

import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.api.models.teams.ListPendingInvitesResponse
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ListPendingInvitesApiRepository(
    private val restApiClientFactory: SettingsStorage,
    private val networkDispatcher: CoroutineDispatcher
) {

    suspend fun listPendingInvites(): ListPendingInvitesResult {
        val sri = restApiClientFactory.createSyncRestInterface()
        // Without a REST interface no request is made, and the result is Failed with no error
        // text.
        if (sri == null) return ListPendingInvitesResult.Failed("")
        return try {
            val response = withContext(networkDispatcher) {
                // Only the first page is requested, starting at OFFSET 0 with LIMIT 100, and no
                // later pages are fetched here.
                sri.listPendingTeamInvitations(LIMIT, OFFSET)
            }

            val body = response.body()
            if (response.isSuccessful && body != null) {
                ListPendingInvitesResult.Success(body)
            } else {
                // Any failing status keeps its error body text, whatever the code. A successful
                // status with a null body also lands here.
                val error = response.errorBody()?.string() ?: ""
                ListPendingInvitesResult.Failed(error)
            }
        } catch (e: IOException) {
            // I/O failures are reported as Idle
            ListPendingInvitesResult.Idle
        } catch (e: Exception) {
            ListPendingInvitesResult.Error(e)
        }
    }

    sealed class ListPendingInvitesResult {
        object Idle : ListPendingInvitesResult()
        data class Success(val inviteResponse: ListPendingInvitesResponse) :
            ListPendingInvitesResult()

        data class Failed(val error: String) : ListPendingInvitesResult()
        data class Error(val exception: Exception) : ListPendingInvitesResult()
    }

    companion object {
        const val LIMIT = 100
        const val OFFSET = 0
    }
}
