/*
 * Sends a new account password from a signed-in device and maps the backend's answer to a Result.
 * recover builds the request body, sends it through callNewCrypto on the given dispatcher and
 * reads the answer's fields. A null answer from the call becomes Network. A 2xx answer with a
 * username and a key becomes Success.
 */
package api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import com.server.auditor.ssh.client.synchronization.api.models.password.DevicePasswordRecoveryRequest
import crypto.CryptoUtils
import kotlinx.coroutines.CoroutineDispatcher

/** A signed-in device sets a new password for the account; the answer is the device's key with the new salts. */
class DevicePasswordRecoveryApiRepository(
    private val apiKeyProvider: SettingsStorage,
    private val dispatcher: CoroutineDispatcher,
    private val gson: Gson
) {
    sealed class Result {
        class Success(val data: ApiKey) : Result()
        object Expired : Result()
        class Unexpected(val code: Int) : Result()
        object Network : Result()
        class Detailed(val message: String) : Result()
        class Throttled(val seconds: Int) : Result()
        class Error(val message: String) : Result()
        object InvalidCode : Result()
        object CodeExpired : Result()
    }

    suspend fun recover(request: DevicePasswordRecoveryRequest): Result {
        val body = JsonObject().apply {
            addProperty("new_password", request.newPassword)
            // The old password hash goes over the wire as a hex string, and the key set items are
            // turned into a JSON tree by the injected Gson.
            addProperty("old_password_hash", CryptoUtils.toHex(request.oldPasswordHash))
            addProperty("encrypted_personal_key", request.encryptedPersonalKeySet.encryptedPersonalKey)
            add("key_set_items", gson.toJsonTree(request.keySetItems))
            addProperty("salt", request.salt)
            addProperty("hmac_salt", request.hmacSalt)
        }
        val answer = callNewCrypto(apiKeyProvider, dispatcher) { it.recoverPasswordFromDevice(body) } ?: return Result.Network
        val username = answer.text("username")
        val key = answer.text("key")
        return when {
            // Only username and key are required. Salt, HMAC salt and personal key set are copied
            // as the answer gives them, and terminal objects stay null when the answer has no such
            // field.
            answer.isSuccessful && username != null && key != null -> Result.Success(ApiKey(username, key).apply {
                base64Salt = answer.text("salt")
                setBase64HmacSalt(answer.text("hmac_salt"))
                personalKeySet = answer.text("personal_key_set")
                terminalObjects = answer.body.get("terminal_objects")?.let { gson.fromJson(it, BulkModelFullData::class.java) }
            })
            // Status 410 and 429 are checked before the detail field, so a detail message sent
            // with either code is not reported.
            answer.code == 410 -> Result.Expired
            answer.code == 429 -> Result.Throttled(answer.retryAfter)
            answer.text("detail") != null -> Result.Detailed(answer.text("detail")!!)
            else -> Result.Unexpected(answer.code)
        }
    }
}
