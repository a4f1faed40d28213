/*
 * Reads and writes the device's API key. The username and key go into the key-value storage, and
 * both salts go into the insensitive key-value repository under the two companion keys.
 */
package repository

import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey

/** The device's key as stored, with the salts of its encryption and HMAC keys. */
class CurrentApiKeyRepo(private val storage: AppStorage) {
    /**
     * Null when storage holds no key; otherwise both salts are set on the returned key, and each
     * salt stays null if it was never saved.
     */
    fun getApiKey(): ApiKey? = storage.apiKey?.apply {
        base64Salt = storage.insensitiveKeyValueRepository.getString(SALT, null)
        setBase64HmacSalt(storage.insensitiveKeyValueRepository.getString(HMAC_SALT, null))
    }

    /**
     * Username and key are stored as UTF-8 bytes, which is Kotlin's default for toByteArray.
     */
    fun save(apiKey: ApiKey) {
        storage.keyValueStorage.put(AppStorage.API_USERNAME, apiKey.username.toByteArray())
        storage.keyValueStorage.put(AppStorage.API_KEY, apiKey.key.toByteArray())
        storage.insensitiveKeyValueRepository.edit()
            .putString(SALT, apiKey.base64Salt).putString(HMAC_SALT, apiKey.base64HMacSalt).apply()
    }

    private companion object {
        const val SALT = "new_crypto_salt"
        const val HMAC_SALT = "new_crypto_hmac_salt"
    }
}
