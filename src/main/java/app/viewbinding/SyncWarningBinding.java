/*
 * Wraps the sync warning layout: a dismiss button, a button that opens plans, and a title. Both
 * inflate overloads build the layout and end in bind, which needs all three views before it
 * creates the binding.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the sync_warning layout,
 * holds references to all required views.
 */
public final class SyncWarningBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button dismissButton;

    @NonNull
    public final Button openPlansButton;

    @NonNull
    public final TextView titleText;

    private SyncWarningBinding(@NonNull ConstraintLayout rootView, @NonNull Button dismissButton, @NonNull Button openPlansButton, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.dismissButton = dismissButton;
        this.openPlansButton = openPlansButton;
        this.titleText = titleText;
    }

    /**
     * Searches for the 3 required views in field order. The first one absent ends the search and
     * is reported by name.
     */
    @NonNull
    public static SyncWarningBinding bind(@NonNull View rootView) {
        // id always holds the view being searched, so when the nested search stops, the last value
        // written is the one that was missing. For example, if dismiss_button is found but
        // open_plans_button is not, id is open_plans_button and that name is thrown.
        int id;
        id = R.id.dismiss_button;
        Button dismissButton = ViewBindings.findChildViewById(rootView, R.id.dismiss_button);
        if (dismissButton != null) {
            id = R.id.open_plans_button;
            Button openPlansButton = ViewBindings.findChildViewById(rootView, R.id.open_plans_button);
            if (openPlansButton != null) {
                id = R.id.title_text;
                TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
                if (titleText != null) {
                    // Reached only when all three lookups succeeded; the root must be a
                    // ConstraintLayout or this cast throws.
                    return new SyncWarningBinding((ConstraintLayout) rootView, dismissButton, openPlansButton, titleText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SyncWarningBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout parameters are not resolved against any container, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SyncWarningBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated unattached so the root itself can be handed to bind; when attachToRoot is set,
        // it is added to root by hand afterwards.
        View view = inflater.inflate(R.layout.sync_warning, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
