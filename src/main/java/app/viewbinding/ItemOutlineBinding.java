/*
 * Binding for a plan card that shows only an outline view. It does not implement ViewBinding. It
 * inflates the layout, attaches it only when a parent is given, and finds the outline by id.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;

/** Binding of the item_outline layout: a plan card showing only its selection outline. */
public final class ItemOutlineBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View outline;

    private ItemOutlineBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // This lookup is unchecked: an absent id leaves outline null rather than failing.
        outline = rootView.findViewById(R.id.outline);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemOutlineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_outline, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ItemOutlineBinding((FrameLayout) root);
    }
}
