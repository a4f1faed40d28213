/*
 * Sends the old-password migration request as a JSON body through callNewCrypto and maps the
 * reply's status to a MigrateResult. A null reply counts as a network failure. A 409 reply splits
 * on whether its body carries a security token.
 */
package repository

import api.callNewCrypto
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpMigrationOldPasswordRequest
import kotlinx.coroutines.CoroutineDispatcher

/** Moves the account to the new crypto with the security token of its password. */
class MigrateToNewCryptoWithPasswordRepo(private val apiKeyProvider: SettingsStorage, private val dispatcher: CoroutineDispatcher) {
    class SecurityToken(val securityToken: String?)

    sealed class MigrateResult {
        object Success : MigrateResult()
        /** The backend already holds a migration in progress, under this token. */
        class Existing(val token: SecurityToken) : MigrateResult()
        object AlreadyMigrated : MigrateResult()
        object Network : MigrateResult()
        class Throttled(val seconds: Int) : MigrateResult()
        object Unexpected : MigrateResult()
    }

    suspend fun migrate(request: SrpMigrationOldPasswordRequest): MigrateResult {
        // Builds the body by hand from the request's security token, user id and salt, under
        // snake_case keys.
        val body = JsonObject().apply {
            addProperty("security_token", request.securityToken)
            addProperty("user_id", request.userId)
            addProperty("salt", request.salt)
        }
        // A null answer from callNewCrypto is reported as Network, before any status is read.
        val answer = callNewCrypto(apiKeyProvider, dispatcher) { it.migrateToNewCrypto(body) } ?: return MigrateResult.Network
        // Branch order matters: the 409 with a token must be tested before the plain 409, or
        // Existing could never be returned. A 409 with security_token gives Existing holding that
        // token, and a 409 without one gives AlreadyMigrated. A 429 gives Throttled with
        // retryAfter seconds, and any other failure, such as 500, gives Unexpected.
        return when {
            answer.isSuccessful -> MigrateResult.Success
            answer.code == 409 && answer.text("security_token") != null -> MigrateResult.Existing(SecurityToken(answer.text("security_token")))
            answer.code == 409 -> MigrateResult.AlreadyMigrated
            answer.code == 429 -> MigrateResult.Throttled(answer.retryAfter)
            else -> MigrateResult.Unexpected
        }
    }
}
