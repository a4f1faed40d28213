/*
 * Wraps a package row and exposes its label and footer text views. inflate builds the row,
 * optionally attaches it, and delegates to bind. Both entry points therefore share one
 * construction path, and bind also accepts a row view created elsewhere.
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

/** Binding of the package_item layout: the label and snippet count of a package row. */
public final class PackageItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView labelView;

    @NonNull
    public final TextView footerView;

    /**
     * Each child is looked up once here; later reads go through the stored fields.
     */
    private PackageItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        labelView = rootView.findViewById(R.id.label_view);
        footerView = rootView.findViewById(R.id.footer_view);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PackageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The false argument keeps the inflater from attaching; attaching happens below only when
        // attachToParent is true and parent is non-null.
        View root = inflater.inflate(R.layout.package_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The given view is cast to LinearLayout, so it must be the row's root itself, not one of its
     * children.
     */
    @NonNull
    public static PackageItemBinding bind(@NonNull View rootView) {
        return new PackageItemBinding((LinearLayout) rootView);
    }
}
