/*
 * Loads the user's account bundle from the sync API and reduces the reply to a UserProfileResult.
 * requestUserProfile runs the request on the network dispatcher and returns Success only for a 2xx
 * reply that has a body. Every other reply goes to mapHttpError, which picks a result by status
 * code. For 490 it asks parseOutdatedError for the message to show.
 */
package sync.repo

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import java.io.IOException

class UserProfileApiRepository(
    private val restApiClientFactory: SettingsStorage,
    private val networkDispatcher: CoroutineDispatcher,
    private val jsonConverter: Gson
) {

    companion object {}

    sealed class UserProfileResult {
        data class Success(val bulkAccountResponse: BulkAccountResponse) : UserProfileResult()
        object Unauthorized : UserProfileResult()
        object UnknownError : UserProfileResult()
        object NetworkError : UserProfileResult()
        data class AppOutdatedError(val message: String) : UserProfileResult()
        data class Error(private val exception: Exception) : UserProfileResult()
    }

    suspend fun requestUserProfile(): UserProfileResult {
        // Without a REST client the result is UnknownError, the same as for an unrecognised
        // status.
        val syncRestInterface = restApiClientFactory.createSyncRestInterface() ?: return UserProfileResult.UnknownError
        try {
            val response = withContext(networkDispatcher) {
                syncRestInterface.requestBulkAccount()
            }
            val userProfile = response.body()
            // A 2xx reply with a null body also reaches mapHttpError. For example, code 200 falls
            // to the else branch and yields UnknownError.
            return if (response.isSuccessful && userProfile != null) {
                UserProfileResult.Success(userProfile)
            } else {
                mapHttpError(response.code(), response.errorBody())
            }
        } catch (e: IOException) {
            // Connection and read failures become NetworkError, and any other exception is wrapped
            // in Error.
            return UserProfileResult.NetworkError
        } catch (e: Exception) {
            return UserProfileResult.Error(e)
        }
    }

    private fun mapHttpError(code: Int, errorBody: ResponseBody?): UserProfileResult {
        return when (code) {
            401 -> UserProfileResult.Unauthorized
            // Status 490 is treated as the app being outdated, and its body may carry the message
            // to show.
            490 -> parseOutdatedError(errorBody)
            else -> UserProfileResult.UnknownError
        }
    }

    /**
     * Falls back to the fixed message in four cases: the body is absent, it parses to null, it is
     * not valid JSON, or its error list is empty. With an empty list, reading element 0 throws and
     * the catch handles it.
     */
    private fun parseOutdatedError(errorBody: ResponseBody?): UserProfileResult {
        if (errorBody == null) {
            return UserProfileResult.AppOutdatedError("Application is outdated.")
        }
        return try {
            val model = jsonConverter.fromJson(errorBody.string(), MinimalVersionErrorModel::class.java)
            if (model != null) {
                UserProfileResult.AppOutdatedError(model.error[0])
            } else {
                UserProfileResult.AppOutdatedError("Application is outdated.")
            }
        } catch (exception: Exception) {
            UserProfileResult.AppOutdatedError("Application is outdated.")
        }
    }
}
