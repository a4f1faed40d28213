package app.keys.storage

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/**
 * A key-value store whose values are kept encrypted in the app's preferences. The subclasses
 * (AesKeyStorage, RsaKeyStorage) hold the key in the Android keystore; initialize must run before
 * any get, put or remove.
 */
abstract class KeyValueStorage {
    abstract fun repository(): InsensitiveKeyValueRepository

    abstract fun initialize()

    abstract fun get(key: String, defaultValue: ByteArray): ByteArray?

    abstract fun put(key: String, value: ByteArray)

    abstract fun remove(key: String)

    /** Encrypts value and stores it under key as given (already in repository form). */
    abstract fun encryptValue(key: String, value: ByteArray)
}
