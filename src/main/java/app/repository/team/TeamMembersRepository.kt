/*
 * Loads team members and invites through a sync REST interface built by the injected
 * SettingsStorage. The call runs on the injected dispatcher, and the outcome is mapped to
 * FetchResult. Only one page is requested: up to PAGE_SIZE (100) entries at offset 0. Each result
 * is reduced to its email and status.
 */
package app.repository.team

import com.server.auditor.ssh.client.app.SettingsStorage
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import model.TeamMember

class TeamMembersRepository(
    private val restApiClientFactory: SettingsStorage,
    private val networkDispatcher: CoroutineDispatcher,
) {

    sealed class FetchResult {
        /**
         * Error and Failed keep their payloads private, so callers outside can only tell which
         * case occurred.
         */
        data class Error(private val exception: Exception): FetchResult()
        data class Failed(private val error: String): FetchResult()
        data class Success(val teamMembers: List<TeamMember>): FetchResult()
        object Cancelled: FetchResult()
    }

    suspend fun fetchTeamMembers(): FetchResult {
        // if no Api client available - return failure with an empty error
        val sri = restApiClientFactory.createSyncRestInterface() ?: return FetchResult.Failed("")

        return try {
            val response = withContext(networkDispatcher) {
                sri.requestTeamMembersAndInvitesNew(PAGE_SIZE, NO_OFFSET)
            }
            if (response.isSuccessful && response.body() != null) {
                FetchResult.Success(response.body()!!.results.map {
                    TeamMember(
                        email = it.email, status = it.status
                    )
                })
            } else {
                // The raw error body text becomes the message, or an empty string if there is
                // none.
                FetchResult.Failed(response.errorBody()?.string() ?: "")
            }
        } catch (e: IOException) {
            FetchResult.Cancelled
        } catch (e: Exception) {
            FetchResult.Error(e)
        }
    }

    companion object {
        private const val PAGE_SIZE = 100
        private const val NO_OFFSET = 0
    }

}
