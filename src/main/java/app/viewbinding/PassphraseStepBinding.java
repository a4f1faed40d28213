/*
 * Gives a connection-flow step direct access to its title, description, passphrase input and two
 * action buttons. inflate creates the layout with parent used only for layout parameters and
 * attaches it when asked. The constructor then resolves every child view by id once. As a
 * ViewBinding, the root returned by getRoot is the view a host places on screen.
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

/** Binding of the passphrase_step layout: a step of the connection flow. */
public final class PassphraseStepBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView descriptionText;
    /**
     * Material container of passphraseInputField; the typed text is read from the field below, not
     * from this layout.
     */
    @NonNull
    public final TextInputLayout passphraseInputLayout;
    @NonNull
    public final TextInputEditText passphraseInputField;
    /**
     * The step offers two separate actions, continueButton and saveAndContinueButton, each found
     * by its own id.
     */
    @NonNull
    public final Button continueButton;
    @NonNull
    public final Button saveAndContinueButton;

    private PassphraseStepBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        titleText = rootView.findViewById(R.id.title_text);
        descriptionText = rootView.findViewById(R.id.description_text);
        passphraseInputLayout = rootView.findViewById(R.id.passphrase_input_layout);
        passphraseInputField = rootView.findViewById(R.id.passphrase_input_field);
        continueButton = rootView.findViewById(R.id.continue_button);
        saveAndContinueButton = rootView.findViewById(R.id.save_and_continue_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root is attached only when attachToParent is true and parent is non-null; otherwise the
     * caller receives a detached root to place itself.
     */
    @NonNull
    public static PassphraseStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.passphrase_step, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // The cast requires the layout's root to be a LinearLayout, or it throws
        // ClassCastException.
        return new PassphraseStepBinding((LinearLayout) root);
    }
}
