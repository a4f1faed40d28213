/*
 * Handles one keyboard-interactive prompt. showStep sets the prompt label and clears the field. A
 * continue click, or the keyboard's done or enter action, sends the typed answer to the presenter.
 * After sending, the field switches to password display and its text is replaced, so the answer
 * does not stay readable. Cancel is forwarded as is, and withInputField exposes the field to
 * callers.
 */
package app.connectionflow;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.viewbinding.InteractiveInputBinding;

public final class InteractiveInputView implements ConnectionFlowView<NewConnectionFlowDialog.ConnectionDialogEvent.InteractiveInputStep> {

    private final InteractiveInputBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public InteractiveInputView(@NonNull InteractiveInputBinding binding,
                                @NonNull NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    /* INIT Methods */
    @Override
    public void bindListeners() {
        binding.continueButton.setOnClickListener(this::onSubmitClick);
        binding.cancelButton.setOnClickListener(this::onCancelClick);
        binding.interactiveInputField.setOnEditorActionListener(this::onEditorAction);
    }

    /* Input State Methods */
    @Override
    public void enableInput() {
        // Only finishingProgress is toggled; the input field and buttons keep their state.
        binding.finishingProgress.setEnabled(true);
    }

    @Override
    public void disableInput() {
        binding.finishingProgress.setEnabled(false);
    }

    @Override
    public void withInputField(@NonNull Function1<? super TextInputEditText, Unit> callback) {
        callback.invoke(binding.interactiveInputField);
    }

    /* Current Step Handling */
    @Override
    public void showStep(@NonNull NewConnectionFlowDialog.ConnectionDialogEvent.InteractiveInputStep step) {
        binding.interactiveInputLabel.setText(step.getPrompt());
        // Cleared so text from an earlier prompt, including a masked value, does not carry into
        // this one.
        binding.interactiveInputField.setText(null);
    }

    /* Events Handling Methods */
    private void onSubmitClick(@NonNull View v) {
        // The answer is read and sent first; the steps after it only change what the field shows.
        presenter.onInteractiveInputSubmitted(String.valueOf(binding.interactiveInputField.getText()));
        binding.interactiveInputField.setTransformationMethod(new PasswordTransformationMethod());
        // The replacement is PasswordMasker.mask for the typed length; a null text leaves the
        // field empty.
        CharSequence text = binding.interactiveInputField.getText();
        binding.interactiveInputField.setText(
            text != null ? PasswordMasker.mask(text.length()) : null
        );
    }

    private void onCancelClick(@NonNull View v) {
        presenter.onInteractiveInputCancelled();
    }

    private boolean onEditorAction(
        @NonNull TextView textView,
        int id,
        @Nullable KeyEvent keyEvent
    ) {
        boolean result = false;
        // A null key event means a soft keyboard action. With a hardware key only the down press
        // counts, so the key release does not submit a second time.
        if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                // performClick reuses onSubmitClick, so both paths send and mask the answer the
                // same way.
                binding.continueButton.performClick();
                result = true;
            }
        }
        return result;
    }

}
