/*
 * Wraps the buckets_list_toolbar layout: a LinearLayout root with a title TextView and a select
 * button. It can be inflated on its own, or bound from an included view by BucketsListBinding.
 * bind checks each view right after its lookup and throws a NullPointerException naming the first
 * one missing.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the buckets_list_toolbar layout: the views the code looks up, by id.
 */
public final class BucketsListToolbarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final Button selectButton;

    private BucketsListToolbarBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull Button selectButton) {
        this.rootView = rootView;
        this.title = title;
        this.selectButton = selectButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BucketsListToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false so the toolbar's own root comes back; it is attached
        // by hand below.
        View root = inflater.inflate(R.layout.buckets_list_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BucketsListToolbarBinding bind(@NonNull View rootView) {
        // The title is checked before the button, so it is the one named when both are missing.
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        if (title == null) {
            throw missing(rootView, R.id.title);
        }
        Button selectButton = ViewBindings.findChildViewById(rootView, R.id.select_button);
        if (selectButton == null) {
            throw missing(rootView, R.id.select_button);
        }
        // The root is cast to LinearLayout, so the include must have a LinearLayout at its top.
        return new BucketsListToolbarBinding((LinearLayout) rootView, title, selectButton);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName turns the numeric id into its full resource name for the error message.
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
