/*
 * Wraps a tip row layout whose root holds the row's title text. inflate builds the row and adds it
 * to the parent only when asked and a parent exists. It then hands the row to bind, which casts
 * the root and reads the title once.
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

/** Binding of the tip_item layout: a tip row. */
public final class TipItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleView;

    private TipItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Read unchecked, so a layout lacking title_view leaves this field null.
        titleView = rootView.findViewById(R.id.title_view);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TipItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tip_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TipItemBinding bind(@NonNull View rootView) {
        return new TipItemBinding((LinearLayout) rootView);
    }
}
