/*
 * Checks whether strong biometric authentication can be used and reports the answer through
 * exactly one of the two callback methods; it does not show a prompt itself.
 */
package security;

import androidx.biometric.BiometricManager;

/**
 * Wrapper for Android Biometric API
 */
public final class BiometricAuthenticator {
    private final BiometricManager authenticator;

    public final void authenticate() {
        // Any result other than BIOMETRIC_SUCCESS, such as missing hardware or nothing enrolled,
        // counts as not available.
        if (authenticator.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
            callback.onBiometricAvailable();
        } else {
            callback.onBiometricNotAvailable();
        }
    }

    private final BiometricCallback callback;

    public BiometricAuthenticator(BiometricManager biometricManager, BiometricCallback callback) {
        super();
        this.authenticator = biometricManager;
        this.callback = callback;
    }

    public interface BiometricCallback {
        void onBiometricNotAvailable();

        void onBiometricAvailable();
    }
}
