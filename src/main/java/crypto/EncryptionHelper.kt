package crypto

import android.util.Base64
import app.keys.storage.KeyValueStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import keystore.KeyStoredListener
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * The device's encryption and HMAC keys of the new crypto: derived from the password (PBKDF2 with
 * the account's salts) and kept in the app's encrypted key-value store.
 */
class EncryptionHelper(private val keyStorage: DeviceKeys) {

    fun interface ErrorCallback {
        fun onError(message: String)
    }

    fun keyStorage(): DeviceKeys = keyStorage

    /** Derives both keys from the password (hex digits as bytes) and the key's salts, and stores them. */
    fun regenerateAndStore(apiKey: ApiKey, passwordHex: ByteArray, stored: KeyStoredListener, error: ErrorCallback) {
        try {
            val password = String(passwordHex, Charsets.US_ASCII).toCharArray()
            keyStorage.saveEncryptionKey(derive(password, apiKey.base64Salt))
            keyStorage.saveHmacKey(derive(password, apiKey.base64HMacSalt))
        } catch (e: GeneralSecurityException) {
            error.onError(e.message.orEmpty())
            return
        } catch (e: IllegalArgumentException) {
            error.onError(e.message.orEmpty())
            return
        }
        stored.onKeyStored()
    }

    private fun derive(password: CharArray, base64Salt: String?): SecretKey {
        val salt = Base64.decode(base64Salt ?: throw IllegalArgumentException("No salt"), Base64.DEFAULT)
        val bytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password, salt, 10_000, 256)).encoded
        return SecretKeySpec(bytes, "AES")
    }

    /** The stored keys, and the personal key encrypted with the encryption key. */
    class DeviceKeys(private val storage: KeyValueStorage) {
        fun encryptionKey(): SecretKey? = read(ENCRYPTION_KEY)

        fun hmacKey(): SecretKey? = read(HMAC_KEY)

        fun saveEncryptionKey(key: SecretKey) = storage.put(ENCRYPTION_KEY, key.encoded)

        fun saveHmacKey(key: SecretKey) = storage.put(HMAC_KEY, key.encoded)

        /** AES-GCM of the personal key (made on first use) under the encryption key: Base64 of nonce and text. */
        fun encryptedPersonalKey(): String {
            val key = encryptionKey() ?: return ""
            val personalKey = storage.get(PERSONAL_KEY, ByteArray(0))?.takeIf { it.isNotEmpty() }
                ?: ByteArray(32).also { SecureRandom().nextBytes(it); storage.put(PERSONAL_KEY, it) }
            val nonce = ByteArray(12).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, nonce))
            return Base64.encodeToString(nonce + cipher.doFinal(personalKey), Base64.NO_WRAP)
        }

        private fun read(name: String): SecretKey? =
            storage.get(name, ByteArray(0))?.takeIf { it.isNotEmpty() }?.let { SecretKeySpec(it, "AES") }

        private companion object {
            val ENCRYPTION_KEY = CryptoUtils.toHex("new_crypto_encryption_key")
            val HMAC_KEY = CryptoUtils.toHex("new_crypto_hmac_key")
            val PERSONAL_KEY = CryptoUtils.toHex("new_crypto_personal_key")
        }
    }
}
