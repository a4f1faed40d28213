/*
 * Shows the passphrase step of the new-connection dialog and submits the typed passphrase to the
 * presenter. showStep clears the field and sets the title, description and button visibility from
 * the step, while bindListeners wires both buttons and the field's keyboard action. After each
 * submission the field switches to password display and its text is replaced by a mask, so the
 * real text is read once, by the presenter call.
 */
package app.connectionflow;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import kotlin.Unit;

import app.viewbinding.PassphraseStepBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PassphraseStepView implements ConnectionFlowView<NewConnectionFlowDialog.ConnectionDialogEvent.PassphraseStep> {

    private final PassphraseStepBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public PassphraseStepView(PassphraseStepBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void showStep(NewConnectionFlowDialog.ConnectionDialogEvent.PassphraseStep step) {
        // Clearing on every showStep means a re-shown step starts empty rather than showing an
        // earlier mask.
        binding.passphraseInputField.setText(null);
        binding.titleText.setText(step.getTitle());
        binding.descriptionText.setText(step.getDescription());

        binding.saveAndContinueButton.setVisibility(step.isSaveAndContinueVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindListeners() {
        binding.continueButton.setOnClickListener((view) -> {
            // The presenter must be called before masking; in the reverse order it would receive
            // the mask instead of the passphrase.
            presenter.onPassphraseContinueClicked(String.valueOf(binding.passphraseInputField.getText()));
            binding.passphraseInputField.setTransformationMethod(new PasswordTransformationMethod());
            // Replace the entered passphrase with a mask of the same length
            CharSequence text = binding.passphraseInputField.getText();
            // For example, 8 typed characters lead to PasswordMasker.mask(8), so the field keeps
            // the length of the entry but no longer holds it.
            binding.passphraseInputField.setText(text != null ? PasswordMasker.mask(text.length()) : null);
        });
        binding.saveAndContinueButton.setOnClickListener((view) -> {
            // Same order as the continue handler: read, submit, then mask.
            presenter.onPassphraseSaveAndContinueClicked(String.valueOf(binding.passphraseInputField.getText()));
            binding.passphraseInputField.setTransformationMethod(new PasswordTransformationMethod());
            CharSequence text = binding.passphraseInputField.getText();
            binding.passphraseInputField.setText(text != null ? PasswordMasker.mask(text.length()) : null);
        });
        // keyEvent is null for soft-keyboard actions, and the ACTION_DOWN check stops a hardware
        // Enter from submitting on both press and release. Save-and-continue wins when it is
        // visible.
        binding.passphraseInputField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Submit on a done-style IME action or on the Enter key
            if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // Only IME_ACTION_DONE (6) submits; other actions keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    boolean continueButtonVisible = binding.saveAndContinueButton.getVisibility() == View.VISIBLE;
                    if (continueButtonVisible) {
                        binding.saveAndContinueButton.performClick();
                    } else binding.continueButton.performClick();
                    return true;
                }
            }
            return false;
        });
    }

    @Override
    public void disableInput() {
        // Only the layout around the passphrase field is disabled; the buttons keep their state.
        binding.passphraseInputLayout.setEnabled(false);
    }

    @Override
    public void enableInput() {
        binding.passphraseInputLayout.setEnabled(true);
    }

    @Override
    public void withInputField(Function1<? super TextInputEditText, Unit> action) {
        // The caller's action receives the passphrase field itself.
        action.invoke(binding.passphraseInputField);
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
