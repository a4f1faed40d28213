/*
 * Comparison row binding that does not implement ViewBinding, so getRoot is only its own method
 * here. inflate builds the row, and the constructor fetches the title and both icons by id.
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
import com.server.auditor.ssh.client.R;

/** Binding of the item_feature layout: a feature and an icon for each of the two plans compared. */
public final class ItemFeatureBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageView firstIcon;
    @NonNull
    public final ImageView secondIcon;

    /**
     * These lookups are unchecked: an absent id leaves that field null instead of throwing.
     */
    private ItemFeatureBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        title = rootView.findViewById(R.id.title);
        firstIcon = rootView.findViewById(R.id.first_icon);
        secondIcon = rootView.findViewById(R.id.second_icon);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFeatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_feature, parent, false);
        // Because of the null check, asking to attach with no parent just returns a detached row.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ItemFeatureBinding((LinearLayout) root);
    }
}
