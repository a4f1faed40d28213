/*
 * Gives the same key-value storage contract using an RSA key pair in the Android keystore. Values
 * are encrypted with the certificate's public key under PKCS#1 padding, decrypted with the private
 * key, and stored as Base64 under hex-encoded names. initialize generates the pair under a fixed
 * alias if it is missing, then loads the entry both ciphers use. There is no IV or payload framing
 * here, and ensureKeyPair never calls load, so the keystore must already be loaded before
 * initialize.
 */
package app.keys.storage

import android.security.KeyPairGeneratorSpec
import android.util.Base64
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository
import com.server.auditor.ssh.client.app.TermiusApplication
import crypto.CryptoUtils
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStore.PrivateKeyEntry
import java.util.Calendar
import java.util.GregorianCalendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

internal class RsaKeyStorage(private val androidKeyStore: KeyStore, private val keyValueRepository: InsensitiveKeyValueRepository) : KeyValueStorage() {

    /**
     * Assigned in loadKeyEntry, so the ciphers can only be built after initialize.
     */
    private lateinit var keyEntry: PrivateKeyEntry

    override fun repository(): InsensitiveKeyValueRepository = keyValueRepository

    private val keyAlias: String = "termius_secret_key_pair_api21_v1"
    /**
     * With PKCS#1 padding, a 3072-bit key takes at most 384 − 11 = 373 plaintext bytes per
     * encryption.
     */
    private val cipherTransformation: String = "RSA/ECB/PKCS1Padding"

    private fun createDecryptCipher(): Cipher {
        val cipher = Cipher.getInstance(cipherTransformation)
        cipher.init(Cipher.DECRYPT_MODE, keyEntry.privateKey)
        return cipher
    }

    private fun createEncryptCipher(): Cipher {
        val cipher = Cipher.getInstance(cipherTransformation)
        // The public key comes from the entry's self-signed certificate, not from a separate
        // public-key entry.
        cipher.init(Cipher.ENCRYPT_MODE, keyEntry.certificate.publicKey)
        return cipher
    }

    private fun generateKeyPair() {
        val generator = KeyPairGenerator.getInstance("RSA", androidKeyStore.provider)

        val startDate = GregorianCalendar()
        // The generated certificate is valid for twenty years from the moment of generation.
        val endDate = GregorianCalendar().apply {
            add(Calendar.YEAR, 20)
        }

        // This spec needs a Context, which is taken from the application instance. It uses a
        // subject built from the alias and a fixed serial number.
        val spec = KeyPairGeneratorSpec.Builder(TermiusApplication.getInstance())
                .setAlias(keyAlias)
                .setSubject(X500Principal("CN=${keyAlias}"))
                .setKeySize(3072)
                .setStartDate(startDate.time)
                .setEndDate(endDate.time)
                .setSerialNumber(BigInteger.valueOf(1337))
                .build()

        generator.initialize(spec)
        generator.genKeyPair()
    }

    private fun ensureKeyPair() {
        // An existing pair is reused so that stored values stay decryptable.
        if (!androidKeyStore.isKeyEntry(keyAlias)) generateKeyPair()
    }

    private fun loadKeyEntry() {
        keyEntry = androidKeyStore.getEntry(keyAlias, null) as PrivateKeyEntry
        // Building one cipher makes initialize fail at once if the certificate's public key is
        // unusable.
        createEncryptCipher()
    }

    override fun initialize() {
        ensureKeyPair()
        loadKeyEntry()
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
        // doFinal throws for values longer than 373 bytes, and the exception reaches the caller of
        // put because nothing here catches it.
        val encryptedValue = cipher.doFinal(value)
        repository().edit()
                .putString(key, encryptedValue.encodeBase64())
                .apply()
    }

    /**
     * Returns defaultValue when nothing is stored, or when Base64 decoding or RSA decryption
     * throws.
     */
    fun decryptValue(key: String, defaultValue: ByteArray): ByteArray {
        val encodedEncryptedValue = repository().getString(key, "")
        return if (!encodedEncryptedValue.isNullOrEmpty()) {
            runCatching {
                val encryptedValue = encodedEncryptedValue.decodeBase64()
                val cipher = createDecryptCipher()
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

    /**
     * Both directions use NO_WRAP, so the stored strings contain no line breaks.
     */
    private fun String.decodeBase64() = Base64.decode(this, Base64.NO_WRAP)

    private fun ByteArray.encodeBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)

}
