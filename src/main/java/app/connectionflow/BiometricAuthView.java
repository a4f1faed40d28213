/*
 * Shows the system biometric prompt for the biometric step of the connection flow and reports the
 * outcome to the presenter. showStep builds the prompt on whichever activity is current and
 * unlocks the crypto object kept in AppStorage. That stored object is cleared once an error or a
 * success ends the attempt. No listeners are bound, and callbacks passed to invokeCallback run at
 * once.
 */
package app.connectionflow;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppActivityLifecycleCallbacks;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.viewbinding.BiometricStepBinding;

public final class BiometricAuthView implements ConnectionFlowView<NewConnectionFlowDialog.ConnectionDialogEvent.BiometricStep> {

    private final BiometricStepBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public BiometricAuthView(@NonNull BiometricStepBinding binding, @NonNull NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void invokeCallback(@NonNull Function0<Unit> callback) {
        callback.invoke();
    }

    /* Current Step Handling */
    @Override
    public void showStep(@NonNull NewConnectionFlowDialog.ConnectionDialogEvent.BiometricStep step) {
        // With no current activity the step shows nothing and the presenter hears no outcome. The
        // activity must also be a FragmentActivity, or the cast throws.
        Activity activity = AppActivityLifecycleCallbacks.Companion.getCurrentActivity();
        if (activity != null) {
            // Callbacks arrive on the main thread through the activity's main executor, so they
            // can touch the presenter and views directly.
            final BiometricPrompt biometricPrompt = new BiometricPrompt((FragmentActivity) activity, ContextCompat.getMainExecutor(activity), new BiometricPrompt.AuthenticationCallback() {
                // Also reached when the user taps the cancel button, so cancelling counts as a
                // failed step.
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    AppStorage.getInstance().setCryptoObject(null);
                    presenter.onBiometricAuthFailed();
                }

                @Override
                public void onAuthenticationFailed() {
                    // One unrecognised try: the prompt stays open for another, so this is no
                    // outcome yet.
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult authenticationResult) {
                    AppStorage.getInstance().setCryptoObject(null);
                    presenter.onBiometricAuthSucceeded();
                }
            });
            // Only strong biometrics are allowed, which an authenticate call with a crypto object
            // requires. The cancel button uses the platform's own text.
            final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(binding.getRoot().getContext().getString(R.string.app_name))
                .setNegativeButtonText(binding.getRoot().getContext().getString(android.R.string.cancel))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build();
            // The crypto object must be stored before this step. If it is missing, checkNotNull
            // throws before any prompt appears.
            BiometricPrompt.CryptoObject cryptoObject = AppStorage.getInstance().getCryptoObject();
            Intrinsics.checkNotNull(cryptoObject);
            biometricPrompt.authenticate(promptInfo, cryptoObject);
        }
    }

    /* INIT Methods */
    @Override
    public void bindListeners() {}
}
