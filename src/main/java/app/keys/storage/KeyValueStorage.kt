package app.keys.storage

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/**
 * Base of the stores that keep values encrypted with a key of the Android keystore (AES or RSA);
 * the encrypted values live in the insensitive key-value repository.
 */
abstract class KeyValueStorage {
    abstract fun repository(): InsensitiveKeyValueRepository
    abstract fun initialize()
    abstract fun get(key: String, defaultValue: ByteArray): ByteArray?
    abstract fun remove(key: String)
    abstract fun put(key: String, value: ByteArray)
    abstract fun encryptValue(key: String, value: ByteArray)
}
