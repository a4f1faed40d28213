/*
 * Inflates the reset-password dialog layout and holds its root frame with the input layout and the
 * text field inside it. The single inflate method builds the view tree, looks up both children by
 * ID and passes them to the private constructor, so a binding is only made once both views have
 * been found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/** Binding of the reset_password_dialog layout: the email field of the reset-password dialog. */
public final class ResetPasswordDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextInputLayout editTextDialogInputLayout;
    @NonNull
    public final TextInputEditText editTextDialog;

    private ResetPasswordDialogBinding(@NonNull FrameLayout rootView, @NonNull TextInputLayout editTextDialogInputLayout, @NonNull TextInputEditText editTextDialog) {
        this.rootView = rootView;
        this.editTextDialogInputLayout = editTextDialogInputLayout;
        this.editTextDialog = editTextDialog;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ResetPasswordDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated with no parent and no attach, so the caller places the returned
        // root itself.
        View root = inflater.inflate(R.layout.reset_password_dialog, null, false);
        TextInputLayout layout = ViewBindings.findChildViewById(root, R.id.edit_text_dialog_input_layout);
        TextInputEditText editText = ViewBindings.findChildViewById(root, R.id.edit_text_dialog);
        // Either missing view leads to the same message, which names the layout but not the absent
        // ID.
        if (layout == null || editText == null) {
            throw new NullPointerException("Missing required view in reset_password_dialog");
        }
        // The cast requires the layout's root to be a FrameLayout; any other root type throws
        // ClassCastException.
        return new ResetPasswordDialogBinding((FrameLayout) root, layout, editText);
    }
}
