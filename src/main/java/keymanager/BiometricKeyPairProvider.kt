/*
 * Checks strong-biometric support, makes key pairs under an alias in the given keystore, and
 * removes them by that alias. The public key text is built by hand: publicKeyBlob lays out three
 * length-prefixed fields, which generate Base64 encodes.
 */
package keymanager

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricManager
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.util.Base64

/**
 * Makes EC P-256 key pairs in the device keystore whose private half signs only after a biometric
 * check, and gives their public half in the OpenSSH form.
 */
class BiometricKeyPairProvider(
    private val keyStore: KeyStore,
    private val biometricManager: BiometricManager,
    private val keyPairGeneratorFactory: (String) -> KeyPairGenerator,
) {
    fun isBiometricAvailable(): Boolean =
        biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    fun contains(alias: String): Boolean = keyStore.containsAlias(alias)

    /** The new pair's public key as "ecdsa-sha2-nistp256 AAAA... comment". */
    fun generate(alias: String, comment: String): String {
        val generator = keyPairGeneratorFactory(KeyProperties.KEY_ALGORITHM_EC)
        // No validity duration is set, so requiring user authentication makes the keystore demand
        // a fresh authentication for each signing.
        generator.initialize(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setUserAuthenticationRequired(true)
                .build()
        )
        val publicKey = generator.generateKeyPair().public as ECPublicKey
        return "ecdsa-sha2-nistp256 " + Base64.getEncoder().encodeToString(publicKeyBlob(publicKey)) + " " + comment
    }

    fun delete(alias: String) {
        if (keyStore.containsAlias(alias)) keyStore.deleteEntry(alias)
    }

    /** RFC 5656: string type, string curve, string Q (uncompressed point). */
    private fun publicKeyBlob(key: ECPublicKey): ByteArray {
        // toByteArray is signed big-endian. A coordinate with its top bit set has 33 bytes with a
        // leading zero, which takeLast drops. A small one, such as 31 bytes, gets one zero byte in
        // front. Either way the result is exactly 32 bytes.
        fun coordinate(value: BigInteger) = value.toByteArray().takeLast(32).toByteArray().let { ByteArray(32 - it.size) + it }
        // Leading byte 4 marks the point as uncompressed, giving 1 + 32 + 32 = 65 bytes.
        val point = byteArrayOf(4) + coordinate(key.w.affineX) + coordinate(key.w.affineY)
        return sshString("ecdsa-sha2-nistp256".toByteArray()) + sshString("nistp256".toByteArray()) + sshString(point)
    }

    /**
     * Prefixes a four-byte big-endian length; for example, "nistp256" gets 00 00 00 08 and the
     * 65-byte point gets a length of 65.
     */
    private fun sshString(bytes: ByteArray): ByteArray =
        byteArrayOf((bytes.size ushr 24).toByte(), (bytes.size ushr 16).toByte(), (bytes.size ushr 8).toByte(), bytes.size.toByte()) + bytes
}
