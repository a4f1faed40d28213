/*
 * Fetches one page of team members through the sync REST interface and folds every outcome into
 * ListTeamMembersResult. The call runs on the injected network dispatcher. A successful response
 * with a body becomes Success. Any other response becomes Failed with the error body text. An
 * IOException becomes Empty, and any other exception becomes Error.
 */
package app.repository.team

import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.api.models.teams.ListTeamMembersResponse
import java.io.IOException
import kotlinx.coroutines.withContext
import retrofit2.Response

class ListTeamMembersRepository(
    private val restApiClientFactory: SettingsStorage,
    private val networkDispatcher: kotlinx.coroutines.ExecutorCoroutineDispatcher,
) {
    sealed class ListTeamMembersResult {
        data class Failed(private val error: String) : ListTeamMembersResult()
        object Empty : ListTeamMembersResult()
        data class Success(val inviteResponse: ListTeamMembersResponse) : ListTeamMembersResult()
        data class Error(private val exception: Exception) : ListTeamMembersResult()
    }

    suspend fun listTeamMembers(): ListTeamMembersResult {
        // If no REST interface can be created, Failed is returned without any network call.
        val sri = restApiClientFactory.createSyncRestInterface() ?: return ListTeamMembersResult.Failed("")
        return try {
            // Only this one request with fixed arguments is made, and no further pages are
            // fetched.
            val response: Response<ListTeamMembersResponse> =
                withContext(networkDispatcher) { sri.listTeamMembers(0, 100) }
            val body = response.body()
            // A successful status with a null body is still reported as Failed.
            if (!response.isSuccessful || body == null) {
                val errorText = response.errorBody()?.string() ?: ""
                ListTeamMembersResult.Failed(errorText)
            } else {
                ListTeamMembersResult.Success(body)
            }
        } catch (e: IOException) {
            ListTeamMembersResult.Empty
        } catch (e: Exception) {
            ListTeamMembersResult.Error(e)
        }
    }

    companion object
}
