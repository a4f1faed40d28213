/*
 * Encrypts byte values with an AES-256 GCM key kept in the Android keystore and stores them
 * Base64-encoded in a key-value repository under hex-encoded names. initialize must run first: it
 * creates the key under a fixed alias if it is absent, then loads the entry that every cipher
 * uses. put, get and remove hex-encode the caller's key and delegate to encryptValue, decryptValue
 * and removeValue. Each stored value packs the per-encryption IV in front of the ciphertext.
 */
package app.keys.storage

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import crypto.CryptoUtils
import java.security.KeyStore
import java.security.KeyStore.SecretKeyEntry
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

internal class AesKeyStorage(
    private val androidKeyStore: KeyStore,
    private val keyValueRepository: InsensitiveKeyValueRepository) : KeyValueStorage() {

    /**
     * Set by loadSecretKeyEntry, so any cipher built before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var secretKeyEntry: SecretKeyEntry

    private val keyAlias: String = "termius_secret_key_api23_v1"
    override fun repository(): InsensitiveKeyValueRepository = keyValueRepository

    private val cipherTransformation: String = "AES/GCM/NoPadding"
    private val payloadFormat = PayloadFormat()

    private fun createDecryptCipher(iv: ByteArray): Cipher {
        val cipher = Cipher.getInstance(cipherTransformation)
        // The tag length is in bits, and decryption fails authentication if it differs from the
        // tag length the value was encrypted with.
        val spec = GCMParameterSpec(128, iv)
        cipher.init(Cipher.DECRYPT_MODE, secretKeyEntry.secretKey, spec)
        return cipher
    }

    private fun createEncryptCipher(): Cipher {
        val cipher = Cipher.getInstance(cipherTransformation)
        // No IV is passed, so the cipher makes a fresh one for each encryption, which encryptValue
        // reads back from cipher.iv.
        cipher.init(Cipher.ENCRYPT_MODE, secretKeyEntry.secretKey)
        return cipher
    }

    private fun generateSecretKey() {
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, androidKeyStore.provider)
        // The key is generated inside the keystore provider and limited to GCM without padding,
        // matching cipherTransformation.
        val spec = KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build()
        generator.init(spec)
        generator.generateKey()
    }

    private fun ensureSecretKey() {
        androidKeyStore.load(null)
        // An existing key is reused so that values encrypted earlier stay decryptable.
        if (!androidKeyStore.isKeyEntry(keyAlias)) generateSecretKey()
    }

    private fun loadSecretKeyEntry() {
        androidKeyStore.load(null)
        secretKeyEntry = androidKeyStore.getEntry(keyAlias, null) as SecretKeyEntry
        // Building one cipher makes initialize throw at once if the loaded key cannot be used for
        // encryption.
        createEncryptCipher()
    }

    override fun initialize() {
        ensureSecretKey()
        loadSecretKeyEntry()
    }

    override fun get(key: String, defaultValue: ByteArray): ByteArray? {
        val keyHex = CryptoUtils.toHex(key)
        return decryptValue(keyHex, defaultValue)
    }

    override fun remove(key: String) {
        val keyHex = CryptoUtils.toHex(key)
        removeValue(keyHex)
    }

    override fun put(key: String, value: ByteArray) {
        val keyHex = CryptoUtils.toHex(key)
        encryptValue(keyHex, value)
    }

    override fun encryptValue(key: String, value: ByteArray) {
        val cipher = createEncryptCipher()
        val encryptedValue = cipher.doFinal(value)
        val payload = payloadFormat.pack(encryptedValue, cipher.iv)
        repository().edit()
            .putString(key, payload.encodeBase64())
            .apply()
    }

    /**
     * Returns defaultValue when nothing is stored, and also when Base64 decoding, unpacking or GCM
     * authentication throws, because runCatching catches every failure.
     */
    fun decryptValue(key: String, defaultValue: ByteArray): ByteArray {
        val payload = repository().getString(key, "")
        return if (!payload.isNullOrEmpty()) {
            runCatching {
                val (iv, encryptedValue) = payloadFormat.unpack(payload.decodeBase64())
                val cipher = createDecryptCipher(iv)
                cipher.doFinal(encryptedValue)
            }.getOrDefault(defaultValue)
        } else {
            defaultValue
        }
    }

    fun removeValue(key: String) {
        repository().edit()
            .remove(key)
            .apply()
    }

    // Stored layout: one byte with the IV length, then the IV, then the encrypted value.
    class PayloadFormat {
        /**
         * Used by unpack as the offset just past the leading IV-length byte.
         */
        private val version = 1

        /**
         * For example, a 12-byte IV and 20 bytes of ciphertext give a 33-byte array: [12], then
         * the IV, then the ciphertext.
         */
        fun pack(input: ByteArray, iv: ByteArray): ByteArray = (ByteArray(0) + iv.size.toByte()
            + iv)
            .plus(input)

        fun unpack(input: ByteArray): Pair<ByteArray, ByteArray> {
            val ivSize = input[0]
            // With ivSize 12, the IV is bytes 1 to 12 and the ciphertext starts at byte 13.
            val iv = input.copyOfRange(version, version + ivSize)
            val payload = input.copyOfRange(version + ivSize, input.size)
            return Pair(iv, payload)
        }
    }

    /**
     * NO_WRAP keeps the stored string free of line breaks, and decoding uses the same flag.
     */
    private fun String.decodeBase64() = Base64.decode(this, Base64.NO_WRAP)

    private fun ByteArray.encodeBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)
}
