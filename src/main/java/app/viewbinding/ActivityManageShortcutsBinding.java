/*
 * Wraps the activity_manage_shortcuts layout, whose root view is a DrawerLayout, and exposes it
 * both as the root and as drawer. There are no child views to look up, so bind is just a cast of
 * the root. inflate inflates without attaching, adds the view itself when asked, then binds it.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the activity_manage_shortcuts layout,
 * holds references to all required views.
 */
public final class ActivityManageShortcutsBinding {
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final DrawerLayout drawer;

    private ActivityManageShortcutsBinding(@NonNull DrawerLayout rootView) {
        this.rootView = rootView;
        // The same object as rootView, under the name the layout gives it.
        this.drawer = rootView;
    }

    /** The layout's root is the drawer; it holds no other required view. */
    @NonNull
    public static ActivityManageShortcutsBinding bind(@NonNull View rootView) {
        return new ActivityManageShortcutsBinding((DrawerLayout) rootView);
    }

    @NonNull
    public static ActivityManageShortcutsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityManageShortcutsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated with attach set to false, so the call returns the new root rather than the
        // parent; it is added by hand below when asked.
        View view = inflater.inflate(R.layout.activity_manage_shortcuts, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }
}
