/*
 * Wraps the create_package_item row, a LinearLayout holding a name text; inflate builds the row
 * and bind wraps an existing one.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;

/** Binding of the create_package_item layout: the row that creates a package of the typed name. */
public final class CreatePackageBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView nameView;

    private CreatePackageBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Looked up with the root's own findViewById; no check follows, so the result is stored as
        // found.
        nameView = rootView.findViewById(R.id.name_view);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CreatePackageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.create_package_item, parent, false);
        // The null check lets attachToParent true with no parent simply skip attaching instead of
        // throwing.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreatePackageBinding bind(@NonNull View rootView) {
        return new CreatePackageBinding((LinearLayout) rootView);
    }
}
