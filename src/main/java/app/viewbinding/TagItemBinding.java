/*
 * Wraps a tag row layout whose root holds the row's title text. inflate builds the row and
 * attaches it only when asked and a parent is given. It then passes the row to bind, which casts
 * the root and looks the title up once.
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

/** Binding of the tag_item layout: a tag row. */
public final class TagItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleView;

    private TagItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Stored without a check, so a row layout without title_view leaves this null.
        titleView = rootView.findViewById(R.id.title_view);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TagItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tag_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TagItemBinding bind(@NonNull View rootView) {
        return new TagItemBinding((LinearLayout) rootView);
    }
}
