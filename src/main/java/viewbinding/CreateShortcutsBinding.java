/*
 * Binds the create_shortcuts layout to typed fields. inflate builds the view tree, optionally adds
 * it to a parent, and passes it to bind, which finds the four key views, the keys list and the
 * save button by id. An instance is built only when all six are present; otherwise bind throws
 * NullPointerException with the missing view's resource name. getRoot returns the inflated root as
 * a LinearLayout.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView;

/**
 * Binding of the create_shortcuts layout,
 * holds references to all required views.
 */
public final class CreateShortcutsBinding {
    /**
     * Set from bind's cast of the given view, so bind throws ClassCastException when all six
     * children were found but the root is not a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final KeyTextView keyEdit1;

    @NonNull
    public final KeyTextView keyEdit2;

    @NonNull
    public final KeyTextView keyEdit3;

    @NonNull
    public final KeyTextView keyEdit4;

    @NonNull
    public final RecyclerView keysRecycler;

    @NonNull
    public final Button saveButton;

    /**
     * Private: bind is the only caller, and it calls only after all six lookups succeed.
     */
    private CreateShortcutsBinding(@NonNull LinearLayout rootView, @NonNull KeyTextView keyEdit1, @NonNull KeyTextView keyEdit2, @NonNull KeyTextView keyEdit3, @NonNull KeyTextView keyEdit4, @NonNull RecyclerView keysRecycler, @NonNull Button saveButton) {
        this.rootView = rootView;
        this.keyEdit1 = keyEdit1;
        this.keyEdit2 = keyEdit2;
        this.keyEdit3 = keyEdit3;
        this.keyEdit4 = keyEdit4;
        this.keysRecycler = keysRecycler;
        this.saveButton = saveButton;
    }

    /**
     * Searches for the 6 required views in field order. The first one absent ends the search and
     * is reported by name.
     */
    @NonNull
    public static CreateShortcutsBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so when the chain stops, id holds the view that was not
        // found.
        int id;
        id = R.id.key_edit_1;
        KeyTextView keyEdit1 = ViewBindings.findChildViewById(rootView, R.id.key_edit_1);
        if (keyEdit1 != null) {
            id = R.id.key_edit_2;
            KeyTextView keyEdit2 = ViewBindings.findChildViewById(rootView, R.id.key_edit_2);
            if (keyEdit2 != null) {
                id = R.id.key_edit_3;
                KeyTextView keyEdit3 = ViewBindings.findChildViewById(rootView, R.id.key_edit_3);
                if (keyEdit3 != null) {
                    id = R.id.key_edit_4;
                    KeyTextView keyEdit4 = ViewBindings.findChildViewById(rootView, R.id.key_edit_4);
                    if (keyEdit4 != null) {
                        id = R.id.keys_recycler;
                        RecyclerView keysRecycler = ViewBindings.findChildViewById(rootView, R.id.keys_recycler);
                        if (keysRecycler != null) {
                            id = R.id.save_button;
                            Button saveButton = ViewBindings.findChildViewById(rootView, R.id.save_button);
                            if (saveButton != null) {
                                return new CreateShortcutsBinding((LinearLayout) rootView, keyEdit1, keyEdit2, keyEdit3, keyEdit4, keysRecycler, saveButton);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the qualified name, so a missing save button is reported by a name
        // ending in id/save_button rather than by its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CreateShortcutsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreateShortcutsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with attach false returns the layout's own root instead of the parent, while
        // the parent, if given, still shapes its layout params; the manual add below then attaches
        // it.
        View view = inflater.inflate(R.layout.create_shortcuts, root, false);
        if (attachToRoot) {
            // root must not be null when attachToRoot is true.
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
