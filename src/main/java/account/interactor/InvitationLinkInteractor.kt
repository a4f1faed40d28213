/*
 * Turns one repository request for the team invitation link into one listener call.
 * copyInvitationLink suspends on the repository and maps each result kind to a callback: the link
 * on success, the parsed reason on failure, and the wait in seconds when throttled.
 * obtainInvitationLink runs the same code under a second name.
 */
package account.interactor

import app.repository.team.ObtainTeamInvitationLinkRepository
import app.repository.team.ObtainTeamInvitationLinkRepository.ObtainResult
import org.json.JSONObject

/** Asks the backend for the team's invitation link and tells the listener how that went. */
class InvitationLinkInteractor(
    private val repository: ObtainTeamInvitationLinkRepository,
    private val listener: Listener
) {
    interface Listener {
        fun onObtainTeamInvitationLinkSuccess(url: String)
        fun onObtainTeamInvitationLinkFailed(errorMessage: String)
        fun onObtainTeamInvitationLinkNetworkError()
        fun onObtainTeamInvitationLinkUnknownError()
        fun onObtainTeamInvitationLinkThrottled(secondsUntilNextRequestAvailable: Int)
    }

    /**
     * Callback adds no methods, so any Callback can be passed as the listener.
     */
    interface Callback : Listener

    suspend fun copyInvitationLink() {
        when (val result = repository.obtainTeamInvitationLink()) {
            is ObtainResult.Success -> listener.onObtainTeamInvitationLinkSuccess(result.url)
            is ObtainResult.Failed -> listener.onObtainTeamInvitationLinkFailed(detail(result.message))
            is ObtainResult.ThrottlingError -> listener.onObtainTeamInvitationLinkThrottled(result.seconds)
            // Empty is matched as a single object, not by type; any result kind not matched above
            // reaches the unknown-error callback.
            ObtainResult.Empty -> listener.onObtainTeamInvitationLinkNetworkError()
            else -> listener.onObtainTeamInvitationLinkUnknownError()
        }
    }

    /**
     * Each call makes a fresh repository request; nothing is cached between calls.
     */
    suspend fun obtainInvitationLink() = copyInvitationLink()

    /** The backend's error body names the reason under "detail". */
    private fun detail(body: String) = runCatching { JSONObject(body).optString("detail", body) }.getOrDefault(body)
}
