/*
 * Runs the sync logout first. When keys are not kept, it then deletes each non-deleted key that
 * has a biometric alias, both from the keystore and from the local database, on the IO dispatcher.
 * The listener hears success or an error message id, and onLogoutDone follows in both cases.
 */
package security

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.TermiusApplication
import keymanager.BiometricKeyPairProvider
import androidx.biometric.BiometricManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.ErrorLogger
import logout.SyncLogoutHelper
import java.security.KeyPairGenerator

/**
 * Logs out and then keeps this device's biometric keys, or drops them: their records and their
 * pairs in the device keystore.
 */
class LogoutInteractor(
    private val logoutHelper: SyncLogoutHelper,
    private val listener: Listener,
) {
    interface Listener {
        fun onSuccess()
        fun onError(msgId: Int)
        fun onLogoutDone()
    }

    suspend fun logout(keepKeys: Boolean) {
        try {
            logoutHelper.logout()
            // Logout and key removal share one try, so an exception from the logout skips the
            // removal and goes to onError.
            if (!keepKeys) withContext(Dispatchers.IO) { dropBiometricKeys() }
            listener.onSuccess()
        } catch (e: Exception) {
            ErrorLogger.report(e)
            listener.onError(R.string.biometric_keys_logout_error)
        }
        listener.onLogoutDone()
    }

    /**
     * Builds its own keystore provider from the application context. Each keystore entry is
     * deleted before its record, so if a step throws, the record of that key stays.
     */
    private fun dropBiometricKeys() {
        val context = TermiusApplication.getTermiusAppContext()
        val keyStore = (context as TermiusApplication).keyStore
        val provider = BiometricKeyPairProvider(keyStore, BiometricManager.from(context)) {
            KeyPairGenerator.getInstance(it, TermiusApplication.ANDROID_KEY_STORE)
        }
        val adapter = App.getInstance().sshKeyDBAdapter
        adapter.itemListWhichNotDeleted.filter { it.biometricAlias != null }.forEach {
            provider.delete(it.biometricAlias)
            adapter.delete(it)
        }
    }
}
