/*
 * Asks the user to trust a host key fingerprint. showStep fills the message with the host title,
 * key type and fingerprint and moves focus to the trust control, and a click on that control tells
 * the presenter the fingerprint is trusted. enableInput and disableInput toggle only that control.
 */
package app.connectionflow;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import app.viewbinding.FingerprintStepBinding;

public final class FingerprintView implements ConnectionFlowView<NewConnectionFlowDialog.ConnectionDialogEvent.FingerprintStep> {

    private final FingerprintStepBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public FingerprintView(
        @NonNull FingerprintStepBinding binding,
        @NonNull NewConnectionFlowPresenter presenter
    ) {
        this.binding = binding;
        this.presenter = presenter;
    }

    /* INIT Methods */
    @Override
    public void bindListeners() {
        // The click target is trustProgress itself, so disabling it also blocks repeated trust
        // clicks.
        binding.trustProgress.setOnClickListener(this::onTrustClick);
    }

    /* Input State Methods */
    @Override
    public void enableInput() {
        binding.trustProgress.setEnabled(true);
    }

    @Override
    public void disableInput() {
        binding.trustProgress.setEnabled(false);
    }

    /* Current Step Handling */
    @Override
    public void showStep(@NonNull NewConnectionFlowDialog.ConnectionDialogEvent.FingerprintStep step) {
        // The three values fill the resource's placeholders in order. The text is then parsed as
        // HTML so markup in the resource string is rendered.
        String message = binding.getRoot().getContext().getString(
            R.string.connection_flow_host_fingerprint_request,
            step.getHostTitle(),
            step.getKeyType(),
            step.getFingerprint()
        );
        binding.fingerprintMessage.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Focus goes to the trust control so a keyboard or remote can confirm straight away.
        binding.trustProgress.requestFocus();
    }

    /* Events Handling Methods */
    private void onTrustClick(View v) {
        presenter.onFingerprintTrusted();
    }

}
