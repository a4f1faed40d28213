/*
 * Exposes the port step's message, port input layout and field, and its continue and
 * save-and-continue buttons. inflate creates the layout and adds it to parent when attachToParent
 * is true. The constructor then resolves every child once by id, so later reads go straight to the
 * fields.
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
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/** Binding of the port_step layout: a step of the connection flow. */
public final class PortStepBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView message;
    @NonNull
    public final TextInputLayout portInputLayout;
    /**
     * The text field inside portInputLayout; any value typed here arrives as text, and parsing it
     * as a number is left to callers.
     */
    @NonNull
    public final TextInputEditText portInputField;
    @NonNull
    public final Button continueButton;
    @NonNull
    public final Button saveAndContinueButton;

    private PortStepBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        message = rootView.findViewById(R.id.message);
        portInputLayout = rootView.findViewById(R.id.port_input_layout);
        portInputField = rootView.findViewById(R.id.port_input_field);
        continueButton = rootView.findViewById(R.id.continue_button);
        saveAndContinueButton = rootView.findViewById(R.id.save_and_continue_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, because it is used below without a
     * check.
     */
    @NonNull
    public static PortStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.port_step, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast follows the addView call, so a root that is not a LinearLayout throws only
        // after it is already in parent.
        return new PortStepBinding((LinearLayout) root);
    }
}
