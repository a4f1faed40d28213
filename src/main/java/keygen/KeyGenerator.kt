/*
 * Writes the username and key from a sign-in response into key-value storage, and the user id,
 * when given, into the insensitive repository. It then reports success; a missing key reports
 * failure and writes nothing.
 */
package keygen

import app.keys.storage.KeyValueStorage
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey

/** Stores the device key a sign-in got, which makes the device signed in, and tells the callback. */
class KeyGenerator(private val keyValueStorage: KeyValueStorage, private val callback: Callback) {
    interface Callback {
        fun onKeysGenerated()
        fun onKeyGenerationFail(message: String)
    }

    fun generateKeys(apiKey: ApiKey, email: String, userId: Int?, password: ByteArray) {
        // When the response has no username, the email passed in is stored in its place.
        val username = apiKey.username ?: email
        val key = apiKey.key
        // Checked before any write, so a null or empty key leaves storage untouched.
        if (key.isNullOrEmpty()) {
            callback.onKeyGenerationFail("The backend sent no device key.")
            return
        }
        keyValueStorage.put(AppStorage.API_USERNAME, username.toByteArray(Charsets.UTF_8))
        keyValueStorage.put(AppStorage.API_KEY, key.toByteArray(Charsets.UTF_8))
        if (userId != null) AppStorage.getInstance().insensitiveKeyValueRepository.edit().putInt("user_profile_user_id", userId).apply()
        callback.onKeysGenerated()
    }
}
