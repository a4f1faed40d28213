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

import app.viewbinding.PortStepBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import logging.ErrorLogger;

import kotlin.text.StringsKt;

/**
 * Port entry step of the connection flow. It shows the stored port, checks the value as it is
 * typed, and passes the raw text to the presenter on continue.
 */
public final class PortStepView implements ConnectionFlowView<NewConnectionFlowDialog.ConnectionDialogEvent.PortStep> {

    private final PortStepBinding binding;
    private final NewConnectionFlowPresenter presenter;
    private TextWatcher textWatcher;

    public PortStepView(PortStepBinding binding, NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    @Override
    public void showStep(NewConnectionFlowDialog.ConnectionDialogEvent.PortStep step) {
        // An empty port leaves whatever the field already holds.
        if (step.getPort().length() > 0) binding.portInputField.setText(step.getPort());
        binding.saveAndContinueButton.setVisibility(step.isSaveAndContinueVisible() ? View.VISIBLE : View.GONE);

        TextView portInputField = binding.portInputField;

        // Each showStep call replaces the previous watcher. Only the latest one is kept in
        // textWatcher, and only that one is removed by the button handlers.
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
                    // toIntOrNull gives null for empty text, non-digits or values past the int
                    // range. Null counts as 0 unless the text is a signed digit string. So
                    // "70000", "-1" and values past the int range show the error and disable both
                    // buttons, while "8080", "" and "abc" leave them enabled.
                    String text = String.valueOf(editable);
                    Integer port = StringsKt.toIntOrNull(text);
                    boolean outOfIntRange = port == null && text.matches("[+-]?\\d+");
                    // Port numbers above 65535 or below 0 are rejected
                    if (outOfIntRange || (port != null ? port : 0) > 65535 || (port != null ? port : 0) < 0) {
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
            // The watcher is detached before the text goes to the presenter, so later changes to
            // the field no longer toggle the error or the buttons.
            binding.portInputField.removeTextChangedListener(this.textWatcher);
            presenter.onPortContinueClicked(String.valueOf(binding.portInputField.getText()));
        });
        binding.saveAndContinueButton.setOnClickListener((view) -> {
            binding.portInputField.removeTextChangedListener(this.textWatcher);
            presenter.onPortSaveAndContinueClicked(String.valueOf(binding.portInputField.getText()));
        });
        binding.portInputField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Submit on a done-style IME action or on the Enter key
            if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // Only IME_ACTION_DONE (6) submits; other actions keep their default handling.
                // IME_NULL is the id used for the Enter key.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    boolean continueButtonVisible = binding.saveAndContinueButton.getVisibility() == View.VISIBLE;
                    // Save-and-continue takes priority when it is visible. Returning true consumes
                    // the event.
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
        binding.portInputLayout.setEnabled(false);
    }

    @Override
    public void enableInput() {
        binding.portInputLayout.setEnabled(true);
    }

    @Override
    public void withInputField(Function1<? super TextInputEditText, Unit> action) {
        // Callers get the port field.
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
