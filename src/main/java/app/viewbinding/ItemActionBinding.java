/*
 * Inflates a one-button row and checks that its action button exists before building the binding.
 * A binding is therefore only returned with a non-null button.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/** Binding of the item_action layout: a list row holding one action button. */
public final class ItemActionBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final Button actionButton;

    private ItemActionBinding(@NonNull FrameLayout rootView, @NonNull Button actionButton) {
        this.rootView = rootView;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and then calling addView separately means the row is added to the
        // parent at most once, and only on request.
        View root = inflater.inflate(R.layout.item_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The search runs below the root. If the id is absent, the row has already been attached
        // when requested, and only then is the exception thrown.
        Button actionButton = ViewBindings.findChildViewById(root, R.id.action_button);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view in item_action");
        }
        return new ItemActionBinding((FrameLayout) root, actionButton);
    }
}
