/*
 * Wraps the buckets_list layout: a LinearLayout root with an included toolbar and a RecyclerView
 * of buckets. The toolbar include becomes a nested BucketsListToolbarBinding, which is the only
 * way this binding reaches the toolbar's title and select button. bind checks each view right
 * after its lookup and throws a NullPointerException naming the first one missing. inflate
 * inflates without attaching, adds the root to the parent when asked, then binds.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the buckets_list layout: the views the code looks up, by id.
 */
public final class BucketsListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BucketsListToolbarBinding toolbar;

    @NonNull
    public final RecyclerView bucketsRecycler;

    private BucketsListBinding(@NonNull LinearLayout rootView, @NonNull BucketsListToolbarBinding toolbar, @NonNull RecyclerView bucketsRecycler) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.bucketsRecycler = bucketsRecycler;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BucketsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false so the list's own root comes back; it is attached by
        // hand below.
        View root = inflater.inflate(R.layout.buckets_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BucketsListBinding bind(@NonNull View rootView) {
        // The toolbar's view is found under the include's id and bound before the recycler is
        // looked up, so a toolbar with a missing title or select button fails first.
        View toolbarView = ViewBindings.findChildViewById(rootView, R.id.toolbar);
        if (toolbarView == null) {
            throw missing(rootView, R.id.toolbar);
        }
        // BucketsListToolbarBinding.bind throws if the title or select button is missing, naming
        // that id.
        BucketsListToolbarBinding toolbar = BucketsListToolbarBinding.bind(toolbarView);
        RecyclerView bucketsRecycler = ViewBindings.findChildViewById(rootView, R.id.buckets_recycler);
        if (bucketsRecycler == null) {
            throw missing(rootView, R.id.buckets_recycler);
        }
        // The root is cast to LinearLayout.
        return new BucketsListBinding((LinearLayout) rootView, toolbar, bucketsRecycler);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName turns the numeric id into its full resource name for the message.
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
