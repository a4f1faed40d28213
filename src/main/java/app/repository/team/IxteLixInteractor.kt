package app.repository.team

import com.server.auditor.ssh.client.app.SettingsStorage
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/** Asks the backend whether the signed-in account now holds a team trial. */
class IxteLixInteractor(
    private val restApiClientFactory: SettingsStorage,
    private val networkDispatcher: CoroutineDispatcher
) {
    sealed class Result {
        object Success : Result()
        object NoTrial : Result()
        object NetworkError : Result()
    }

    /**
     * Success when the backend's account is this user's and is in a team: the backend offers
     * creating a team only to accounts without one.
     */
    suspend fun checkIxteLix(userId: Int): Result = withContext(networkDispatcher) {
        try {
            val account = restApiClientFactory.createSyncRestInterface()?.requestBulkAccount()?.body()?.account
            val inTeam = account?.authorizedFeatures?.showCreateTeamPromotions == false
            if (account?.userId == userId && inTeam) Result.Success else Result.NoTrial
        } catch (e: IOException) {
            Result.NetworkError
        }
    }
}
