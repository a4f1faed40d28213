/*
 * Signs in against the backend: login builds a JSON body from the credentials and the device name,
 * runs the request on the given dispatcher and hands the HTTP response to read. read turns a 2xx
 * answer into the parsed auth model and every other answer into one Result case chosen from the
 * error body and status code. A failure to reach the server shows up as an IOException and becomes
 * NetworkError.
 */
package api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

/**
 * The backend's sign-in endpoint: email and password (and the second-factor code when the account
 * asks for one) give this device its key. The device is not signed in yet, so no key is sent.
 */
class AuthApi(
    private val apiKeyProvider: SettingsStorage,
    private val appStore: CoroutineDispatcher,
    private val jsonConverter: Gson
) {
    sealed class Result {
        class Success(val model: AuthResponseModel) : Result()
        class SecondFactorRequired(val error: AuthyTokenErrorModel) : Result()
        class InvalidCredentials(val message: String) : Result()
        /** Too many tries: sign-in is refused for the given seconds (null when not told). */
        class Blocked(val retryAfterSeconds: Int?) : Result()
        class OutDated(val error: MinimalVersionErrorModel) : Result()
        class Failed(val details: String) : Result()
        object NetworkError : Result()
    }

    suspend fun login(email: String, password: String, otpToken: String?, deviceName: String): Result {
        val body = JsonObject().apply {
            addProperty("email", email)
            addProperty("password", password)
            addProperty("device_name", deviceName)
            // The code field is sent only when a code is given, so a first try without it can come
            // back as SecondFactorRequired and be repeated with the code.
            if (otpToken != null) addProperty("otp_token", otpToken)
        }
        return try {
            // Only IOException is caught here; any other exception from the call or from read
            // propagates to the caller.
            read(withContext(appStore) { RetrofitHelper.getAuthSyncRestInterface().login(body) })
        } catch (e: IOException) {
            Result.NetworkError
        }
    }

    internal fun read(response: Response<JsonObject>): Result {
        if (response.isSuccessful) {
            return Result.Success(jsonConverter.fromJson(response.body(), AuthResponseModel::class.java))
        }
        // An empty, missing or malformed error body becomes an empty object, so none of the field
        // checks below match and the status code alone decides the case.
        val json = runCatching {
            jsonConverter.fromJson(response.errorBody()?.string(), JsonObject::class.java)
        }.getOrNull() ?: JsonObject()
        // With no detail field the text is the status code; for example a 503 without detail gives
        // Failed("HTTP 503").
        val detail = if (json.has("detail")) json.get("detail").asString else "HTTP ${response.code()}"
        // The checks run in order, so an error body holding otp_token means a second factor
        // whatever the status code. A Retry-After value that is not an integer gives
        // Blocked(null).
        return when {
            json.has("otp_token") -> Result.SecondFactorRequired(jsonConverter.fromJson(json, AuthyTokenErrorModel::class.java))
            response.code() == 429 -> Result.Blocked(response.headers()["Retry-After"]?.toIntOrNull())
            response.code() == 490 -> Result.OutDated(jsonConverter.fromJson(json, MinimalVersionErrorModel::class.java))
            response.code() == 400 -> Result.InvalidCredentials(detail)
            else -> Result.Failed(detail)
        }
    }
}
