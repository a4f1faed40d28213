/*
 * Holds typed references to the views of the chain_host_edit layout, so callers reach them without
 * doing their own lookups. inflate builds the view tree and passes its root to bind, which runs
 * the private constructor. The constructor resolves every field through required in declaration
 * order, so the first absent id stops construction with a NullPointerException. getRoot returns
 * the same LinearLayout that was bound.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.server.auditor.ssh.client.R;

/** Binding of the chain_host_edit layout: the chain editor. */
public final class ChainHostEditBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final Button saveButton;
    @NonNull
    public final TextView editTitle;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView addHostView;
    @NonNull
    public final LinearLayout hostSelectionView;
    @NonNull
    public final View finalHostIcon;
    @NonNull
    public final TextView finalHostNameView;

    /**
     * Lookups run in field order. If both cancel_button and save_button are absent, the exception
     * names cancel_button and no later field is checked.
     */
    private ChainHostEditBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        appBarLayout = required(rootView, R.id.app_bar_layout);
        cancelButton = required(rootView, R.id.cancel_button);
        saveButton = required(rootView, R.id.save_button);
        editTitle = required(rootView, R.id.edit_title);
        titleView = required(rootView, R.id.title_view);
        recyclerView = required(rootView, R.id.recycler_view);
        addHostView = required(rootView, R.id.add_host_view);
        hostSelectionView = required(rootView, R.id.host_selection_view);
        finalHostIcon = required(rootView, R.id.final_host_icon);
        finalHostNameView = required(rootView, R.id.final_host_name_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChainHostEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater give the root layout params
        // that suit parent without adding it. The root is then added by hand only when asked, and
        // a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.chain_host_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    public static ChainHostEditBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, or the cast throws ClassCastException before any view
        // is looked up.
        return new ChainHostEditBinding((LinearLayout) rootView);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Searches the views below rootView, not rootView itself. On a miss, the message gives the
        // id's full resource name, of the form package:id/entry.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
