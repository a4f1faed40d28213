package api

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

/** One backend answer of the new-crypto calls: status, body (or error body) and the Retry-After seconds. */
internal class NewCryptoAnswer(val code: Int, val body: JsonObject, val retryAfter: Int) {
    val isSuccessful get() = code in 200..299
    fun text(name: String): String? = body.get(name)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonArray) it.asJsonArray[0].asString else it.asString }
}

/** Runs a call of the signed-in device on [dispatcher]; null without network (or without a device key: [noKey]). */
internal suspend fun callNewCrypto(
    apiKeyProvider: SettingsStorage,
    dispatcher: CoroutineDispatcher,
    request: suspend (SyncRestInterface) -> Response<JsonObject>
): NewCryptoAnswer? = withContext(dispatcher) {
    val api = apiKeyProvider.createSyncRestInterface() ?: return@withContext NewCryptoAnswer(401, JsonObject(), 0)
    try {
        val response = request(api)
        val body = response.body() ?: runCatching { JsonParser.parseString(response.errorBody()?.string()).asJsonObject }.getOrNull() ?: JsonObject()
        NewCryptoAnswer(response.code(), body, response.headers()["Retry-After"]?.toIntOrNull() ?: 0)
    } catch (e: IOException) {
        null
    }
}
