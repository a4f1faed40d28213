/*
 * Asks the sync API to extend the Pro trial and turns the HTTP outcome into a
 * ProTrialExtensionResult. requestProTrialExtension runs the call on the sync store's context. A
 * successful response with a body becomes Success carrying validUntil; any other response goes to
 * mapErrorResponse, which reads the JSON error body through parseError or parseDetail. I/O
 * exceptions map to Cancelled and any other exception to Error.
 */
package account.repository

import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.synchronization.api.models.ProTrialExtensionResponse
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import java.io.IOException

class RequestProTrialExtensionRepository {

    sealed class ProTrialExtensionResult {
        data class Success(val validUntil: String) : ProTrialExtensionResult()
        data class Failed(val message: String) : ProTrialExtensionResult()
        object Forbidden : ProTrialExtensionResult()
        object Unknown : ProTrialExtensionResult()
        object Cancelled : ProTrialExtensionResult()
        data class Error(val exception: Exception) : ProTrialExtensionResult()
    }

    private fun parseError(errorBody: ResponseBody?): String? {
        return try {
            // Text that does not parse as a JSON object ends in the catch branch and returns null
            // instead of throwing.
            val json = JSONObject(errorBody?.string() ?: "")
            if (json.has("error")) json.getString("error") else null
        } catch (e: JSONException) {
            null
        }
    }

    private fun parseDetail(errorBody: ResponseBody?): String? {
        return try {
            val json = JSONObject(errorBody?.string() ?: "")
            if (json.has("detail")) json.getString("detail") else null
        } catch (e: JSONException) {
            null
        }
    }

    private fun mapErrorResponse(response: Response<ProTrialExtensionResponse>): ProTrialExtensionResult {
        return when (response.code()) {
            // Example: a 400 with body {"error":"x"} gives Failed("x"), while a 400 whose body has
            // no error field gives Unknown.
            400 -> {
                val msg = parseError(response.errorBody())
                if (msg != null) ProTrialExtensionResult.Failed(msg) else ProTrialExtensionResult.Unknown
            }
            // 401 and 403 count as Forbidden only when the body carries a detail field, and its
            // text is not kept.
            401, 403 -> {
                if (parseDetail(response.errorBody()) != null) ProTrialExtensionResult.Forbidden
                else ProTrialExtensionResult.Unknown
            }
            else -> ProTrialExtensionResult.Unknown
        }
    }

    suspend fun requestProTrialExtension(): ProTrialExtensionResult {
        // Without a REST interface no request is made and the result is Unknown.
        val syncRestInterface = ServiceLocator.INSTANCE.getApiKeyProvider().createSyncRestInterface()
            ?: return ProTrialExtensionResult.Unknown

        return try {
            val response = withContext(ServiceLocator.INSTANCE.getSyncStore()) {
                syncRestInterface.requestProTrialExtension()
            }
            val body = response.body()
            if (response.isSuccessful && body != null) {
                ProTrialExtensionResult.Success(body.validUntil)
            } else {
                mapErrorResponse(response)
            }
        } catch (e: IOException) {
            ProTrialExtensionResult.Cancelled
        } catch (e: Exception) {
            ProTrialExtensionResult.Error(e)
        }
    }

    companion object
}
