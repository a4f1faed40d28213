/*
 * Creates a trial team through the sync REST interface and reports the outcome as an
 * IxteLixCreateApiRepository.CreateIxteLixResult. The team name and the invite e-mails become one
 * request, which is built and sent on the network dispatcher. The reply, or any exception thrown,
 * is then mapped to Success, Failed, Empty or Error.
 */
package app.repository.team

import kotlinx.coroutines.CoroutineDispatcher
import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse
import com.server.auditor.ssh.client.synchronization.retrofit.CreateIxteLixRequest
import com.server.auditor.ssh.client.synchronization.retrofit.TeamMemberInvite
import kotlinx.coroutines.withContext
import java.io.IOException

class IxteLixCreateApiRepository(
    private val restApiClientFactory: SettingsStorage,
    private val networkDispatcher: CoroutineDispatcher
) {

    sealed class CreateIxteLixResult {
        data class Success(val createTeamResponse: CreateATeamResponse) : CreateIxteLixResult()
        data class Failed(val error: String) : CreateIxteLixResult()
        object Empty : CreateIxteLixResult()
        data class Error(val exception: Exception) : CreateIxteLixResult()
    }

    /**
     * When no sync interface can be created, this returns Failed before any network work. Every
     * Failed from this method carries an empty string.
     */
    suspend fun createIxteLix(teamName: String, teamMembersEmails: List<String>) : CreateIxteLixResult {
        val sri = restApiClientFactory.createSyncRestInterface()
            ?: return CreateIxteLixResult.Failed("")
        return try {
            val response = withContext(networkDispatcher) {
                val invites = teamMembersEmails.map {
                    TeamMemberInvite(it)
                }
                val requestBody = CreateIxteLixRequest(
                    name = teamName,
                    invites = invites
                )
                sri.postCreateTeamForTrial(requestBody)
            }
            // Success needs both a non-null body and a successful status. A successful reply with
            // no body falls through to Failed, and so does an error reply that has a body.
            response.body()
                ?.takeIf { response.isSuccessful }
                ?.let { body ->
                    CreateIxteLixResult.Success(body)
                }
                ?: CreateIxteLixResult.Failed("")
        } catch (ex: IOException) {
            // IOException is caught before the general Exception so that I/O failures map to Empty
            // rather than Error.
            CreateIxteLixResult.Empty
        } catch (ex: Exception) {
            CreateIxteLixResult.Error(ex)
        }
    }

}
