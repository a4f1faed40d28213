/*
 * Shows the host-and-port step of the new-connection dialog and hands both typed values to the
 * presenter. showStep fills the fields from the step event and attaches a port watcher that shows
 * an error and disables both buttons when the port is out of range. bindListeners wires the two
 * buttons and the host field's keyboard action, and each of these ends in a presenter call. The
 * watcher is shared state: showStep installs it, and each button click detaches it just before
 * submitting.
 */
package app.connectionflow;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import kotlin.Unit;

import app.viewbinding.HostPortStepBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import logging.ErrorLogger;

import kotlin.text.StringsKt;

public final class HostPortStepView implements ConnectionFlowView<NewConnectionFlowDialog.ConnectionDialogEvent.HostPortStep> {

    private final HostPortStepBinding binding;
    private final NewConnectionFlowPresenter presenter;
    /**
     * Watcher added by the most recent showStep; null until the first call.
     */
    private TextWatcher textWatcher;

    public HostPortStepView(HostPortStepBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void showStep(NewConnectionFlowDialog.ConnectionDialogEvent.HostPortStep step) {
        // An empty port from the step leaves the field's current text in place, so a port typed
        // earlier survives a re-shown step. This setText runs before the watcher swap below, so
        // any watcher still attached from an earlier call checks it, not the new one.
        if (step.getPort().length() > 0) binding.portInputField.setText(step.getPort());
        binding.hostInputField.setText(step.getHost());
        // Using GONE rather than INVISIBLE also decides which button the keyboard action clicks in
        // bindListeners.
        binding.saveAndContinueButton.setVisibility(step.isSaveAndContinueVisible() ? View.VISIBLE : View.GONE);

        TextView portInputField = binding.portInputField;

        // A new watcher replaces the previous one on every showStep call. Only the latest one is
        // stored and later removed.
        if (this.textWatcher != null) portInputField.removeTextChangedListener(this.textWatcher);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Empty or non-numeric text parses to null and counts as 0, so it passes.
                    // Digits beyond int range fail. "70000" fails and disables both buttons; "22" passes.
                    String portText = String.valueOf(editable);
                    Integer port = StringsKt.toIntOrNull(portText);
                    if (port == null && portText.matches("[0-9]+")) port = Integer.MAX_VALUE;
                    // Port numbers above 65535 are rejected
                    if ((port != null ? port : 0) > 65535) {
                        String error = binding.getRoot().getContext().getString(R.string.error_incorrect_port);
                        binding.portInputLayout.setError(error);
                        binding.continueButton.setEnabled(false);
                        binding.saveAndContinueButton.setEnabled(false);
                    } else {
                        binding.portInputLayout.setError(null);
                        binding.continueButton.setEnabled(true);
                        binding.saveAndContinueButton.setEnabled(true);
                    }
                } catch (NumberFormatException e) {
                    ErrorLogger.report(e);
                    binding.portInputLayout.setError(null);
                }
            }
        };
        portInputField.addTextChangedListener(textWatcher);
        this.textWatcher = textWatcher;
    }

    @Override
    public void bindListeners() {
        binding.continueButton.setOnClickListener((view) -> {
            // Detaching the watcher first means later changes to the port field stop toggling the
            // error and the buttons until showStep adds a new watcher.
            binding.portInputField.removeTextChangedListener(this.textWatcher);
            // Port goes first and host second, both as raw field strings, so the presenter
            // receives the text rather than the parsed port.
            presenter.onHostPortContinueClicked(String.valueOf(binding.portInputField.getText()),
                    String.valueOf(binding.hostInputField.getText()));
        });
        binding.saveAndContinueButton.setOnClickListener((view) -> {
            binding.portInputField.removeTextChangedListener(this.textWatcher);
            presenter.onHostPortSaveAndContinueClicked(String.valueOf(binding.portInputField.getText()),
                    String.valueOf(binding.hostInputField.getText()));
        });
        // This action is bound on the host field yet submits both fields, so pressing done after
        // typing the host finishes the step. keyEvent is null for soft-keyboard actions, and the
        // ACTION_DOWN check keeps a hardware Enter from submitting on both press and release.
        binding.hostInputField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Submit on a done-style IME action or on the Enter key
            if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // Only IME_ACTION_DONE (6) submits; other actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    // Save-and-continue is preferred when shown; performClick runs the same
                    // handler as a tap, including the watcher removal.
                    boolean continueButtonVisible = binding.saveAndContinueButton.getVisibility() == View.VISIBLE;
                    if (continueButtonVisible) {
                        binding.saveAndContinueButton.performClick();
                    } else binding.continueButton.performClick();
                    return true;
                }
            }
            // Any other action id, or a key-up event, returns false so the field handles it as
            // usual.
            return false;
        });
    }

    @Override
    public void disableInput() {
        // Only the layout around the port field is disabled; the host field and the buttons keep
        // their state.
        binding.portInputLayout.setEnabled(false);
    }

    @Override
    public void enableInput() {
        binding.portInputLayout.setEnabled(true);
    }

    @Override
    public void withInputField(Function1<? super TextInputEditText, Unit> action) {
        // The caller's action receives the port field, not the host field.
        action.invoke(binding.portInputField);
    }

    // Delegates to the interface's default implementation
    @Override
    public void invokeCallback(Function0<Unit> action) {
        ConnectionFlowView.super.invokeCallback(action);
    }

    @Override
    public void setEditButtonVisible(boolean state) {
        ConnectionFlowView.super.setEditButtonVisible(state);
    }
}
