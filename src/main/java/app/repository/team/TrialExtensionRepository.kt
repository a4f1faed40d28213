/*
 * Asks the backend to extend the team trial and turns the reply into a use-case Result.
 */
package app.repository.team

import com.server.auditor.ssh.client.app.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import usecases.TrialExtensionUseCase.Result

/** The team trial's extension on the backend. */
class TrialExtensionRepository {
    suspend fun requestExtension(): Result {
        // Without a REST interface no request is made, and the result is Error.
        val api = ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface() ?: return Result.Error
        return try {
            val response = withContext(Dispatchers.IO) { api.requestTeamTrialExtension() }
            val until = response.body()?.get("valid_until")?.asString
            when {
                response.isSuccessful && until != null -> Result.Success(until)
                // 400 maps to Finished; any other status, including a 2xx reply without
                // valid_until, becomes Failure with that code.
                response.code() == 400 -> Result.Finished
                else -> Result.Failure(response.code())
            }
        } catch (e: Exception) {
            // Any exception while requesting or reading the body also gives Error.
            Result.Error
        }
    }
}
