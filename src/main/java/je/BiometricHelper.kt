/*
 * Builds a prompt that accepts only strong biometrics and starts it at once for the given
 * activity. The outcome arrives on the callback, which runs on the given executor.
 */
package je

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor

object BiometricHelper {
    /** Shows the strong-biometric prompt titled [title]; cancel is the negative button. */
    @JvmStatic
    fun initBiometricAuthentication(
        activity: FragmentActivity,
        title: String,
        executor: Executor,
        callback: BiometricPrompt.AuthenticationCallback,
    ) {
        // The negative button text is required here: androidx refuses to build a prompt that
        // allows only biometrics without one.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setNegativeButtonText(activity.getString(android.R.string.cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()
        BiometricPrompt(activity, executor, callback).authenticate(promptInfo)
    }
}
