/*
 * Sends the account's two-factor enable and disable requests to the backend and turns each HTTP
 * answer into one TwoFactorAuthResult. Each public method builds a JSON body and hands `call` a
 * lambda. `call` then runs on the injected dispatcher, builds the REST interface from the settings
 * storage, sends the request and classifies the response.
 */
package twofactor

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import retrofit2.Response
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/** The backend's two-factor sign-in settings of the signed-in account. */
class TwoFactorAuthRepository(private val apiKeyProvider: SettingsStorage, private val dispatcher: CoroutineDispatcher) {
    abstract class TwoFactorAuthResult {
        object SuccessResult : TwoFactorAuthResult()
        class ErrorMessageResult(val message: String) : TwoFactorAuthResult()
        class MessageResult(val message: String) : TwoFactorAuthResult()
        class TextResult(val text: String) : TwoFactorAuthResult()
        class CodeResult(val code: Int) : TwoFactorAuthResult()
        object UnknownErrorResult : TwoFactorAuthResult()
        object ErrorResult : TwoFactorAuthResult()
        object NoInternetResult : TwoFactorAuthResult()
        object ServerErrorResult : TwoFactorAuthResult()
        /** The secret of the authenticator app, to be confirmed by a code of it. */
        class SecretResult(val secret: String) : TwoFactorAuthResult()
    }

    /** Turns the second factor off; the account's password confirms it. */
    suspend fun disableTwoFactorAuth(login: String, password: String): TwoFactorAuthResult =
        call(JsonObject().apply {
            addProperty("email", login)
            addProperty("password", password)
        }) { api, body -> api.disableTwoFactorAuth(body) }

    /**
     * Turns the second factor on: without [code] the answer is a [TwoFactorAuthResult.SecretResult]
     * for the authenticator app; with a code of it, success.
     */
    suspend fun enableTwoFactorAuth(password: String, code: String?): TwoFactorAuthResult =
        call(JsonObject().apply {
            addProperty("password", password)
            // Leaving out otp_token asks for a new secret. Sending a code from the authenticator
            // app confirms it.
            if (code != null) addProperty("otp_token", code)
        }) { api, body -> api.enableTwoFactorAuth(body) }

    private suspend fun call(
        body: JsonObject,
        request: suspend (SyncRestInterface, JsonObject) -> Response<JsonObject>
    ): TwoFactorAuthResult = withContext(dispatcher) {
        // If no interface can be built, nothing is sent and the result is ErrorResult.
        val api = apiKeyProvider.createSyncRestInterface() ?: return@withContext TwoFactorAuthResult.ErrorResult
        try {
            val response = request(api, body)
            val secret = response.body()?.get("secret")?.asString
            // runCatching turns a missing, non-JSON or non-object error body, or a missing detail,
            // into null instead of an exception.
            val detail = runCatching {
                (JsonParser.parseString(response.errorBody()?.string()) as JsonObject).get("detail").asString
            }.getOrNull()
            // The order of these checks matters. A 503 carrying {"detail":"x"} gives
            // ServerErrorResult, because the status check comes before detail. A 403 with no
            // readable detail gives CodeResult(403).
            when {
                secret != null -> TwoFactorAuthResult.SecretResult(secret)
                response.isSuccessful -> TwoFactorAuthResult.SuccessResult
                response.code() >= 500 -> TwoFactorAuthResult.ServerErrorResult
                detail != null -> TwoFactorAuthResult.ErrorMessageResult(detail)
                else -> TwoFactorAuthResult.CodeResult(response.code())
            }
        } catch (e: IOException) {
            // Only IOException is mapped here; any other exception leaves the method.
            TwoFactorAuthResult.NoInternetResult
        }
    }
}
