/*
 * Exchanges a password hash for a security token. The hash is hex-encoded into the body, sent
 * through callNewCrypto, and the answer is mapped onto one Result case.
 */
package api

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.SettingsStorage
import crypto.CryptoUtils
import kotlinx.coroutines.CoroutineDispatcher

/** Asks the backend for a security token that proves the account's password (its SHA-256). */
class SecurityTokenApiRepository(private val apiKeyProvider: SettingsStorage, private val dispatcher: CoroutineDispatcher) {
    sealed class Result {
        class Success(val token: String) : Result()
        object Network : Result()
        class InitSessionError(val message: String) : Result()
        class Throttled(val seconds: Int) : Result()
        class Detailed(val error: Throwable) : Result()
        object Unexpected : Result()
        object Unknown : Result()
        object Failed : Result()
        class InvalidPassword(val message: String) : Result()
    }

    suspend fun getSecurityToken(passwordHash: ByteArray): Result {
        val body = JsonObject().apply { addProperty("password_hash", CryptoUtils.toHex(passwordHash)) }
        // Null means an IOException, so it becomes Network; a missing device key comes back as a
        // 401 answer and ends as Unknown.
        val answer = callNewCrypto(apiKeyProvider, dispatcher) { it.requestSecurityToken(body) } ?: return Result.Network
        val token = answer.text("security_token")
        // Order matters: a 2xx without security_token is Failed, and Retry-After 30 gives
        // Throttled(30) (0 when absent).
        return when {
            answer.isSuccessful && token != null -> Result.Success(token)
            answer.isSuccessful -> Result.Failed
            answer.code == 429 -> Result.Throttled(answer.retryAfter)
            answer.code == 400 -> Result.InvalidPassword(answer.text("detail").orEmpty())
            answer.code >= 500 -> Result.Unexpected
            else -> Result.Unknown
        }
    }
}
