/*
 * Comparison row binding holding a title and two value texts. Like the feature row, it does not
 * implement ViewBinding, and its constructor looks each view up by id after inflate.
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

/** Binding of the item_summary layout: a feature and the value of each of the two plans compared. */
public final class ItemSummaryBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView firstValue;
    @NonNull
    public final TextView secondValue;

    private ItemSummaryBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // These lookups are not checked, so the layout must contain all three ids; otherwise a
        // field stays null.
        title = rootView.findViewById(R.id.title);
        firstValue = rootView.findViewById(R.id.first_value);
        secondValue = rootView.findViewById(R.id.second_value);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_summary, parent, false);
        // With no parent, attachToParent has no effect and the row is returned detached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ItemSummaryBinding((LinearLayout) root);
    }
}
