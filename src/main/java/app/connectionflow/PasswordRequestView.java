/*
 * Asks for the host password. showStep fills an HTML message with the host title, clears the field
 * and shows the save-and-continue button only when saving is offered. Continue and
 * save-and-continue each send the typed password to the presenter through a different call, then
 * switch the field to password display and replace its text. The done or enter key presses
 * whichever of the two buttons applies, and enableInput clears the field again before re-enabling.
 */
package app.connectionflow;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog;
import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.viewbinding.PasswordStepBinding;

public final class PasswordRequestView implements ConnectionFlowView<NewConnectionFlowDialog.ConnectionDialogEvent.PasswordStep> {

    private final PasswordStepBinding binding;
    private final NewConnectionFlowPresenter presenter;

    public PasswordRequestView(@NonNull PasswordStepBinding binding,
                               @NonNull NewConnectionFlowPresenter presenter) {
        this.binding = binding;
        this.presenter = presenter;
    }

    /* INIT Methods */
    @Override
    public void bindListeners() {
        binding.continueButton.setOnClickListener(this::onContinueClick);
        binding.saveAndContinueButton.setOnClickListener(this::onSaveAndContinueClick);
        binding.passwordInputField.setOnEditorActionListener(this::onEditorAction);
    }

    /* Input State Methods */
    @Override
    public void enableInput() {
        // Cleared so re-enabled input starts empty rather than holding the masked value left by a
        // submit.
        binding.passwordInputField.setText(null);
        binding.finishingProgress.setEnabled(true);
    }

    @Override
    public void disableInput() {
        // Only finishingProgress is disabled; the field keeps its text.
        binding.finishingProgress.setEnabled(false);
    }

    @Override
    public void withInputField(@NonNull Function1<? super TextInputEditText, Unit> callback) {
        callback.invoke(binding.passwordInputField);
    }

    /* Current Step Handling */
    @Override
    public void showStep(@NonNull NewConnectionFlowDialog.ConnectionDialogEvent.PasswordStep step) {
        String message = binding.getRoot().getContext().getString(
            R.string.connection_flow_host_password_request,
            step.getHostTitle()
        );
        // Cleared before the message is set so a new step never shows an earlier entry.
        binding.passwordInputField.setText(null);
        binding.message.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // GONE when saving is not offered. onEditorAction reads this same visibility to choose
        // which button to press.
        binding.saveAndContinueButton.setVisibility(step.isSavePasswordAvailable() ? View.VISIBLE : View.GONE);
    }

    /* Events Handling Methods */
    private void onContinueClick(@NonNull View view) {
        // Sent before masking, so the presenter gets the real text.
        presenter.onPasswordEntered(String.valueOf(binding.passwordInputField.getText()));
        binding.passwordInputField.setTransformationMethod(new PasswordTransformationMethod());
        CharSequence text = binding.passwordInputField.getText();
        binding.passwordInputField.setText(
            text != null ? PasswordMasker.mask(text.length()) : null
        );
    }

    private void onSaveAndContinueClick(@NonNull View view) {
        // Same as onContinueClick except for the presenter call, which asks for the password to be
        // saved.
        presenter.onPasswordEnteredWithSave(String.valueOf(binding.passwordInputField.getText()));
        binding.passwordInputField.setTransformationMethod(new PasswordTransformationMethod());
        CharSequence text = binding.passwordInputField.getText();
        binding.passwordInputField.setText(
            text != null ? PasswordMasker.mask(text.length()) : null
        );
    }

    private boolean onEditorAction(@NonNull TextView textView, int id, @Nullable KeyEvent keyEvent) {
        boolean result = false;
        // A null key event comes from a soft keyboard action. With a key event only ACTION_DOWN
        // counts, which avoids a second submit on key release.
        if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                // Example: with saving offered, done presses save-and-continue, so the keyboard
                // path saves the password; otherwise it presses continue.
                if (binding.saveAndContinueButton.getVisibility() == View.VISIBLE) {
                    binding.saveAndContinueButton.performClick();
                } else {
                    binding.continueButton.performClick();
                }
                result = true;
            }
        }
        return result;
    }

}
