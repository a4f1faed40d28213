/*
 * Requests a team invitation link through the sync REST interface obtained from the service
 * locator and reduces every outcome to ObtainResult. The call runs on the locator's syncStore
 * context. A successful response with a body yields Success with its URL, and other responses go
 * through mapErrorResponse. An IOException gives Empty, and any other exception gives Error.
 */
package app.repository.team

import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.synchronization.api.models.teams.ObtainTeamInvitationLinkResponse
import java.io.IOException
import kotlinx.coroutines.withContext
import retrofit2.Response

class ObtainTeamInvitationLinkRepository {
    sealed class ObtainResult {
        object Unknown : ObtainResult()
        object Empty : ObtainResult()
        data class Error(private val exception: Exception) : ObtainResult()
        data class Failed(val message: String) : ObtainResult()
        data class Success(val url: String) : ObtainResult()
        data class ThrottlingError(val seconds: Int) : ObtainResult()
    }

    /**
     * Maps status 400 to Failed carrying the error body and 429 to ThrottlingError. Every other
     * status, including 401, maps to Unknown.
     */
    private fun mapErrorResponse(response: Response<ObtainTeamInvitationLinkResponse>): ObtainResult =
        when (response.code()) {
            // A 400 response without an error body falls back to Unknown.
            400 -> response.errorBody()?.string()?.let { ObtainResult.Failed(it) } ?: ObtainResult.Unknown
            401 -> ObtainResult.Unknown
            // For example, "Retry-After: 30" gives ThrottlingError(30), and a non-numeric value
            // gives ThrottlingError(0). A missing or empty header gives Unknown.
            429 -> response.headers().get("Retry-After")?.takeIf { it.isNotEmpty() }
                ?.let { ObtainResult.ThrottlingError(it.toIntOrNull() ?: 0) }
                ?: ObtainResult.Unknown
            else -> ObtainResult.Unknown
        }

    suspend fun obtainTeamInvitationLink(): ObtainResult {
        // When no interface can be created, Unknown is returned before any request is sent.
        val sri = ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface() ?: return ObtainResult.Unknown
        return try {
            val response: Response<ObtainTeamInvitationLinkResponse> =
                withContext(ServiceLocator.INSTANCE.syncStore) { sri.obtainTeamInvitationLink() }
            val body = response.body()
            if (response.isSuccessful && body != null) {
                ObtainResult.Success(body.invitationLinkUrl)
            } else {
                mapErrorResponse(response)
            }
        } catch (e: IOException) {
            ObtainResult.Empty
        } catch (e: Exception) {
            ObtainResult.Error(e)
        }
    }
}
