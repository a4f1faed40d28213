/*
 * Sends the two enterprise single sign-on requests, each with a one-field JSON body, through the
 * shared auth REST interface on the given dispatcher, and reads a refused call's message with
 * detail.
 */
package api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

/** The backend's enterprise (domain) single sign-on endpoints; null answers mean the network failed. */
class EnterpriseSsoApi(private val apiKeyProvider: SettingsStorage, private val appStore: CoroutineDispatcher, private val jsonConverter: Gson) {
    suspend fun authUrl(email: String): Response<JsonObject>? =
        call { ssoDomainAuthUrl(JsonObject().apply { addProperty("email", email) }) }

    suspend fun domainToken(oneToken: String): Response<JsonObject>? =
        call { ssoDomainToken(JsonObject().apply { addProperty("one_token", oneToken) }) }

    /**
     * Runs the interface call on appStore, and only IOException becomes null, so any other
     * exception reaches the caller.
     */
    private suspend fun call(request: suspend com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface.() -> Response<JsonObject>) =
        try {
            withContext(appStore) { RetrofitHelper.getAuthSyncRestInterface().request() }
        } catch (e: IOException) {
            null
        }

    /** The backend's "detail" message of a refused call, or null. */
    fun detail(response: Response<JsonObject>): String? = runCatching {
        // Any failure here, such as a missing error body, text that is not JSON or no detail key,
        // ends as null through runCatching.
        jsonConverter.fromJson(response.errorBody()?.string(), JsonObject::class.java).get("detail").asString
    }.getOrNull()
}
