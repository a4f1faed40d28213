/*
 * Stores the four AWS credential fields as UTF-8 bytes in the key-value storage and reads them
 * back as strings. A separate boolean in the same storage's repository records the auto-save
 * choice.
 */
package storage

import app.keys.storage.KeyValueStorage
import credentials.AwsCredentials

/**
 * Keeps the AWS credentials in the encrypted key-value storage, under the keys the older AWS
 * screen reads, and whether the form saves them.
 */
class CredentialsStorage(private val keyValueStorage: KeyValueStorage) {

    /**
     * Auto-save counts as on until it has been set.
     */
    fun isAutoSaveEnabled(): Boolean =
        keyValueStorage.repository().getBoolean(AUTO_SAVE_KEY, true)

    fun setAutoSaveEnabled(enabled: Boolean) {
        keyValueStorage.repository().edit().putBoolean(AUTO_SAVE_KEY, enabled).apply()
    }

    /**
     * A field that was never saved, or was cleared, comes back as an empty string.
     */
    fun getCredentials(): AwsCredentials = AwsCredentials(
        read(ACCESS_KEY), read(SECRET_KEY), read(REGION_KEY), read(BUCKET_KEY)
    )

    fun saveCredentials(credentials: AwsCredentials) {
        keyValueStorage.put(ACCESS_KEY, credentials.accessKey.toByteArray(Charsets.UTF_8))
        keyValueStorage.put(SECRET_KEY, credentials.secretKey.toByteArray(Charsets.UTF_8))
        keyValueStorage.put(REGION_KEY, credentials.region.toByteArray(Charsets.UTF_8))
        keyValueStorage.put(BUCKET_KEY, credentials.bucketName.toByteArray(Charsets.UTF_8))
    }

    fun clear() {
        // Removes only the four credential entries; the auto-save choice is kept.
        listOf(ACCESS_KEY, SECRET_KEY, REGION_KEY, BUCKET_KEY).forEach { keyValueStorage.remove(it) }
    }

    /**
     * A null from the storage is treated like the empty default, which gives an empty string.
     */
    private fun read(key: String): String =
        String(keyValueStorage.get(key, ByteArray(0)) ?: ByteArray(0), Charsets.UTF_8)

    companion object {
        const val ACCESS_KEY = "6150B9DD15CA7CE6C1BE16FFDD83"
        const val SECRET_KEY = "617F64535997E3A43AE129A5C868"
        const val BUCKET_KEY = "6177735F73335F6275636B65745F6E616D65"
        const val REGION_KEY = "6177735F73335F726567696F6E5F6E616D65"
        private const val AUTO_SAVE_KEY = "aws_save_credentials"
    }
}
