/*
 * Sends a password change to the backend on the network dispatcher and turns the HTTP response
 * into one Result case. The body holds the current and new passwords, plus otp_token when a
 * two-factor code is given. Field errors in the error body decide which failure the caller sees.
 */
package password

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.SettingsStorage
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Changes the account password (a single sign-on account's passphrase) on the backend. Requests go
 * through the REST client that the settings storage hands out, on the network executor.
 */
class ChangePasswordService(
    private val apiKeyProvider: SettingsStorage,
    private val networkDispatcher: ExecutorCoroutineDispatcher
) {
    sealed class Result {
        object Success : Result()
        object WrongCurrentPassword : Result()
        /** The account signs in with a second factor: its authenticator code is needed (or was wrong). */
        class TwoFactorCodeRequired(val message: String) : Result()
        class Throttled(val seconds: Int) : Result()
        class Failed(val message: String) : Result()
        object NetworkError : Result()
        object Unexpected : Result()
    }

    suspend fun changePassword(currentPassword: String, newPassword: String, twoFactorCode: String?): Result =
        withContext(networkDispatcher) {
            // Without a REST client the change is not attempted, and Unexpected is returned.
            val api = apiKeyProvider.createSyncRestInterface() ?: return@withContext Result.Unexpected
            val body = JsonObject().apply {
                addProperty("current_password", currentPassword)
                addProperty("new_password", newPassword)
                if (!twoFactorCode.isNullOrEmpty()) addProperty("otp_token", twoFactorCode)
            }
            try {
                val response = api.changePassword(body)
                // A missing, unparsable or non-object error body leaves error null, so every field
                // lookup below yields null.
                val error = runCatching { JsonParser.parseString(response.errorBody()?.string()) as JsonObject }.getOrNull()
                // Takes the first message when a field holds an array, otherwise the field as a
                // string; for example {"otp_token":["Invalid code"]} gives Invalid code.
                fun first(name: String) = error?.get(name)?.let { if (it.isJsonArray) it.asJsonArray[0].asString else it.asString }
                when {
                    response.isSuccessful -> Result.Success
                    // Retry-After is read as whole seconds. A missing or non-numeric header gives
                    // Throttled(0).
                    response.code() == 429 -> Result.Throttled(response.headers()["Retry-After"]?.toIntOrNull() ?: 0)
                    first("current_password") != null -> Result.WrongCurrentPassword
                    first("otp_token") != null -> Result.TwoFactorCodeRequired(first("otp_token")!!)
                    // Branches are checked in order, so a current_password error wins over an
                    // otp_token one. A 4xx with no new_password message becomes Unexpected.
                    response.code() in 400..499 -> first("new_password")?.let { Result.Failed(it) } ?: Result.Unexpected
                    else -> Result.Unexpected
                }
            } catch (e: IOException) {
                Result.NetworkError
            }
        }
}
