/*
 * Sends a team-member two-factor-auth state update through the sync REST interface and maps the
 * outcome to an UpdateResult. Only the request itself runs on the network dispatcher. The reply
 * body is checked only for presence, so Success carries no data.
 */
package app.repository.team

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.retrofit.TwoFactorAuthStateUpdateRequestBody
import kotlinx.coroutines.withContext
import java.io.IOException

class RequireTwoFactorAuthApiRepository(
    private val restApiClientFactory: SettingsStorage,
    private val networkDispatcher: ExecutorCoroutineDispatcher
) {
    sealed class UpdateResult {
        object Success : UpdateResult()
        data class Failed(val error: String) : UpdateResult()
        object Empty : UpdateResult()
        data class Error(val exception: Exception) : UpdateResult()
    }

    suspend fun updateTwoFactorAuthStateForTeamMembers(
        twoFactorAuthStateUpdateRequestBody: TwoFactorAuthStateUpdateRequestBody
    ): UpdateResult {
        val sri = restApiClientFactory.createSyncRestInterface() ?: return UpdateResult.Failed("")
        return try {
            val response = withContext(networkDispatcher) {
                sri.updateTeamInfo(twoFactorAuthStateUpdateRequestBody)
            }
            // takeIf is called on the nullable body itself, so the null check sits inside the
            // predicate. On failure, the error body text is passed on in Failed, or an empty
            // string when there is none.
            response.body()
                .takeIf { response.isSuccessful && it != null }
                ?.let { UpdateResult.Success }
                ?: UpdateResult.Failed(response.errorBody()?.string() ?: "")
        } catch (ex: IOException) {
            // This catch must stay ahead of the Exception catch, or I/O failures would become
            // Error instead of Empty.
            UpdateResult.Empty
        } catch (ex: Exception) {
            UpdateResult.Error(ex)
        }
    }

    companion object
}
