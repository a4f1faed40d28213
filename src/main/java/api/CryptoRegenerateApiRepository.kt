/*
 * Asks the backend to regenerate the device's crypto salts and turns the answer into one
 * CryptoRegenerateResult case. The call runs through callNewCrypto on the given dispatcher, and a
 * null answer from it becomes Network. Otherwise the status code and the salt, hmac_salt and
 * detail fields pick the case.
 */
package api

import com.server.auditor.ssh.client.app.SettingsStorage
import kotlinx.coroutines.CoroutineDispatcher

/** Asks the backend for new salts of the device's encryption and HMAC keys. */
class CryptoRegenerateApiRepository(private val apiKeyProvider: SettingsStorage, private val dispatcher: CoroutineDispatcher) {
    sealed class CryptoRegenerateResult {
        class Success(val salt: String, val hmacSalt: String) : CryptoRegenerateResult()
        object CryptoKeyAbsent : CryptoRegenerateResult()
        class ServerError(val code: Int) : CryptoRegenerateResult()
        object Unexpected : CryptoRegenerateResult()
        class Detailed(val message: String) : CryptoRegenerateResult()
        object Network : CryptoRegenerateResult()
    }

    suspend fun regenerate(): CryptoRegenerateResult {
        val answer = callNewCrypto(apiKeyProvider, dispatcher) { it.regenerateCrypto() } ?: return CryptoRegenerateResult.Network
        val salt = answer.text("salt")
        val hmacSalt = answer.text("hmac_salt")
        // Success needs a 2xx status and both salts; for example a 200 answer without hmac_salt
        // and without detail falls through every check and ends as Unexpected.
        return when {
            answer.isSuccessful && salt != null && hmacSalt != null -> CryptoRegenerateResult.Success(salt, hmacSalt)
            answer.code == 404 -> CryptoRegenerateResult.CryptoKeyAbsent
            answer.code >= 500 -> CryptoRegenerateResult.ServerError(answer.code)
            answer.text("detail") != null -> CryptoRegenerateResult.Detailed(answer.text("detail")!!)
            else -> CryptoRegenerateResult.Unexpected
        }
    }
}
