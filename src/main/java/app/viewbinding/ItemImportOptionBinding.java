/*
 * Wraps an import option row that shows an icon and a label. inflate builds the row and attaches
 * it if asked. It then checks that both child views exist, and only after that constructs the
 * binding.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/** Binding of the item_import_option layout: a quick import source's icon and label. */
public final class ItemImportOptionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView label;

    private ItemImportOptionBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView label) {
        this.rootView = rootView;
        // container is the root itself, not a separate child, so changes made through either field
        // act on the same view.
        this.container = rootView;
        this.icon = icon;
        this.label = label;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemImportOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_import_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both lookups run before the combined check, so the exception message does not say
        // whether the icon or the label is missing.
        ImageView icon = ViewBindings.findChildViewById(root, R.id.icon);
        TextView label = ViewBindings.findChildViewById(root, R.id.label);
        if (icon == null || label == null) {
            throw new NullPointerException("Missing required view in item_import_option");
        }
        // The cast requires the row's root to be a LinearLayout.
        return new ItemImportOptionBinding((LinearLayout) root, icon, label);
    }
}
