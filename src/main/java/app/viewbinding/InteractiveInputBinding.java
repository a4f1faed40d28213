/*
 * Holds the views of one interactive input step: a label, a text field, Continue and Cancel
 * buttons and a progress view. inflate builds the layout and attaches it if asked. The private
 * constructor then looks up each view by id on the inflated root, so callers only get instances
 * through inflate.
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

/** Binding of the interactive_input layout: a step of the connection flow. */
public final class InteractiveInputBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView interactiveInputLabel;
    @NonNull
    public final TextInputEditText interactiveInputField;
    @NonNull
    public final Button continueButton;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final View finishingProgress;

    /**
     * Each lookup uses findViewById without a null check, so the layout must carry all five ids. A
     * missing id leaves its field null instead of failing here.
     */
    private InteractiveInputBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        interactiveInputLabel = rootView.findViewById(R.id.interactive_input_label);
        interactiveInputField = rootView.findViewById(R.id.interactive_input_field);
        continueButton = rootView.findViewById(R.id.continue_button);
        cancelButton = rootView.findViewById(R.id.cancel_button);
        finishingProgress = rootView.findViewById(R.id.finishing_progress);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InteractiveInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.interactive_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires the layout's top element to be a LinearLayout.
        return new InteractiveInputBinding((LinearLayout) root);
    }
}
