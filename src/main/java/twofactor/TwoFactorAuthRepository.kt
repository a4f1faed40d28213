package twofactor

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.SettingsStorage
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
    }

    /** Turns the second factor off; the account's password confirms it. */
    suspend fun disableTwoFactorAuth(login: String, password: String): TwoFactorAuthResult = withContext(dispatcher) {
        val api = apiKeyProvider.createSyncRestInterface() ?: return@withContext TwoFactorAuthResult.ErrorResult
        val body = JsonObject().apply {
            addProperty("email", login)
            addProperty("password", password)
        }
        try {
            val response = api.disableTwoFactorAuth(body)
            val detail = runCatching {
                (JsonParser.parseString(response.errorBody()?.string()) as JsonObject).get("detail").asString
            }.getOrNull()
            when {
                response.isSuccessful -> TwoFactorAuthResult.SuccessResult
                response.code() >= 500 -> TwoFactorAuthResult.ServerErrorResult
                detail != null -> TwoFactorAuthResult.ErrorMessageResult(detail)
                else -> TwoFactorAuthResult.CodeResult(response.code())
            }
        } catch (e: IOException) {
            TwoFactorAuthResult.NoInternetResult
        }
    }
}
