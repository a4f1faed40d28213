package app.keys.storage

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository

/**
 * The encrypted key-value storage: values are encrypted with a key that the platform keystore
 * holds and kept in the plain key-value store.
 */
abstract class KeyValueStorage {
    abstract fun repository(): InsensitiveKeyValueRepository

    abstract fun initialize()

    abstract fun get(key: String, defaultValue: ByteArray): ByteArray?

    abstract fun remove(key: String)

    abstract fun put(key: String, value: ByteArray)

    abstract fun encryptValue(key: String, value: ByteArray)
}
