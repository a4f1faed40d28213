/*
 * Binds a snippet row: an icon wrapped in a nested IconBinding, a title and a footer text. inflate
 * builds the row, attaches it only with a non-null parent and attachToParent true, then delegates
 * to bind. bind casts the root and hands it to the constructor, which resolves the children once.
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

/** Binding of the snippet_item layout: the icon, title and script of a snippet row. */
public final class SnippetItemBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The icon's own views sit behind a nested binding, so callers reach them through icon rather
     * than through this class.
     */
    @NonNull
    public final IconBinding icon;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView footerText;

    private SnippetItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // The nested binding is built from the child found by the icon id, not from the row root.
        icon = IconBinding.bind(rootView.findViewById(R.id.icon));
        titleView = rootView.findViewById(R.id.title_view);
        footerText = rootView.findViewById(R.id.footer_text);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SnippetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.snippet_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The given view must be the row's root, since it is cast to LinearLayout.
     */
    @NonNull
    public static SnippetItemBinding bind(@NonNull View rootView) {
        return new SnippetItemBinding((LinearLayout) rootView);
    }
}
