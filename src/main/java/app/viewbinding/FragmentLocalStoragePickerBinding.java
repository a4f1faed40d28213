/*
 * Binds the fragment_local_storage_picker layout: five text rows and three divider views. inflate
 * creates the tree and passes it to bind. bind casts the root and lets the constructor look up
 * each view through required. The first missing view ends construction with an exception naming
 * its id, so no binding exists unless all eight are present.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the fragment_local_storage_picker layout (the older local storage screen): the app
 * storage, three rows of recent directories with their dividers, and the system picker's row.
 */
public final class FragmentLocalStoragePickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView firstItem;
    @NonNull
    public final View secondItemDivider;
    @NonNull
    public final TextView secondItem;
    @NonNull
    public final View thirdItemDivider;
    @NonNull
    public final TextView thirdItem;
    @NonNull
    public final View fourthItemDivider;
    @NonNull
    public final TextView fourthItem;
    @NonNull
    public final TextView fifthItem;

    private FragmentLocalStoragePickerBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Lookups run in field order. For example, if second_item_divider is absent, first_item
        // has already been found, the exception names second_item_divider, and later views are
        // never searched.
        firstItem = required(rootView, R.id.first_item);
        secondItemDivider = required(rootView, R.id.second_item_divider);
        secondItem = required(rootView, R.id.second_item);
        thirdItemDivider = required(rootView, R.id.third_item_divider);
        thirdItem = required(rootView, R.id.third_item);
        fourthItemDivider = required(rootView, R.id.fourth_item_divider);
        fourthItem = required(rootView, R.id.fourth_item);
        fifthItem = required(rootView, R.id.fifth_item);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLocalStoragePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_local_storage_picker, parent, false);
        // parent is dereferenced, so attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLocalStoragePickerBinding bind(@NonNull View rootView) {
        // The cast requires the root to be a LinearLayout; any other type throws
        // ClassCastException.
        return new FragmentLocalStoragePickerBinding((LinearLayout) rootView);
    }

    /**
     * Generic so one helper serves both TextView and View fields; T is inferred from the field
     * assigned, so a view of the wrong class fails there with ClassCastException.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
