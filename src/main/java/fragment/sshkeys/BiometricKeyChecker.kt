package fragment.sshkeys

import android.security.keystore.KeyPermanentlyInvalidatedException
import androidx.biometric.BiometricManager
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature

/**
 * Finds the biometric SSH keys (private keys in the Android keystore) that can no longer be used:
 * all of them when strong biometrics are gone, else those the keystore has invalidated (for
 * example after a new fingerprint was enrolled).
 */
class BiometricKeyChecker(
    private val biometricManager: BiometricManager,
    private val keyStore: KeyStore,
) {
    fun getKeyAliasesToSync(): List<String> {
        keyStore.load(null)
        val biometricsAvailable = biometricManager.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG
        ) == BiometricManager.BIOMETRIC_SUCCESS
        return keyStore.aliases().toList().filter { alias ->
            val key = keyStore.getKey(alias, null) as? PrivateKey ?: return@filter false
            !biometricsAvailable || isInvalidated(key)
        }
    }

    private fun isInvalidated(key: PrivateKey): Boolean {
        val algorithm = if (key.algorithm == "EC") "SHA256withECDSA" else "SHA256with${key.algorithm}"
        return try {
            Signature.getInstance(algorithm).initSign(key)
            false
        } catch (e: KeyPermanentlyInvalidatedException) {
            true
        }
    }
}
