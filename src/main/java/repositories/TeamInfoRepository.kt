package repositories

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The team of the signed-in owner on the backend. */
class TeamInfoRepository(private val apiClientFactory: ApiClientFactory) {

    sealed class DeactivationResult {
        object Deactivated : DeactivationResult()
        object NetworkError : DeactivationResult()
        data class Failed(val code: Int) : DeactivationResult()
    }

    /** Ends the team: its members leave it and the owner's plan goes back to the one before the team. */
    suspend fun deactivateTeam(): DeactivationResult {
        val api = apiClientFactory.create() ?: return DeactivationResult.Failed(401)
        return try {
            val response = withContext(Dispatchers.IO) { api.deactivateTeam() }
            if (response.isSuccessful) DeactivationResult.Deactivated else DeactivationResult.Failed(response.code())
        } catch (e: IOException) {
            DeactivationResult.NetworkError
        }
    }
}
