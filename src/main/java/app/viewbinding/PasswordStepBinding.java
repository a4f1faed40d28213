/*
 * Exposes the views of a password step: a message, the password field, two continue buttons and a
 * progress view. inflate creates the layout and adds it to parent when attachToParent is set. The
 * constructor then resolves each child once by id, so callers read the fields directly.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.server.auditor.ssh.client.R;

/** Binding of the password_step layout: a step of the connection flow. */
public final class PasswordStepBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView message;
    @NonNull
    public final TextInputEditText passwordInputField;
    @NonNull
    public final Button continueButton;
    @NonNull
    public final Button saveAndContinueButton;
    /**
     * Typed as plain View, so callers can toggle its visibility, but progress-specific methods
     * need a cast.
     */
    @NonNull
    public final View finishingProgress;

    private PasswordStepBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        message = rootView.findViewById(R.id.message);
        passwordInputField = rootView.findViewById(R.id.password_input_field);
        continueButton = rootView.findViewById(R.id.continue_button);
        saveAndContinueButton = rootView.findViewById(R.id.save_and_continue_button);
        finishingProgress = rootView.findViewById(R.id.finishing_progress);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, since it is dereferenced below without
     * a check.
     */
    @NonNull
    public static PasswordStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.password_step, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is cast after it may already have been added to parent, so a root that is not a
        // LinearLayout throws only after attaching.
        return new PasswordStepBinding((LinearLayout) root);
    }
}
