/*
 * Creates a team trial through the create API repository and reports the outcome to one callback.
 * On success, the new team's info is saved locally before the callback fires.
 */
package nd

import account.repository.IxteLixAccountInfoSaveRepository
import app.repository.team.IxteLixCreateApiRepository
import com.server.auditor.ssh.client.synchronization.api.models.user.TrialResponse

/** Starts a team trial on the backend and keeps the new team's info on this device. */
class TeamCreationInteractor(
    private val createApiRepository: IxteLixCreateApiRepository,
    private val accountInfoSaveRepository: IxteLixAccountInfoSaveRepository,
    private val callback: Callback
) {

    interface Callback {
        fun onIxteLixCreationSuccess(response: TrialResponse?)
        fun onIxteLixCreationFailed()
        fun onIxteLixCreationNetworkError()
    }

    suspend fun createTeam(teamName: String, usernames: List<String>) {
        // An Empty result is reported as a network error. Any result other than Success or Empty
        // counts as a failure.
        when (val result = createApiRepository.createIxteLix(teamName, usernames)) {
            is IxteLixCreateApiRepository.CreateIxteLixResult.Success -> {
                // The save is awaited before the callback runs, so the callback's receiver can
                // already read the stored team.
                accountInfoSaveRepository.saveTeamInfo(result.createTeamResponse, createdHere = true)
                callback.onIxteLixCreationSuccess(null)
            }
            is IxteLixCreateApiRepository.CreateIxteLixResult.Empty -> callback.onIxteLixCreationNetworkError()
            else -> callback.onIxteLixCreationFailed()
        }
    }
}
