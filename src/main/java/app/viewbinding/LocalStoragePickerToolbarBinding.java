/*
 * Binds the picker's toolbar, which holds an image button and a title. It can inflate its own
 * layout. LocalStoragePickerBinding also calls bind directly on the toolbar view found inside the
 * picker, so bind must work on a view it did not create.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the local_storage_picker_toolbar layout: the views the code looks up, by id.
 */
public final class LocalStoragePickerToolbarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton button;

    @NonNull
    public final TextView title;

    private LocalStoragePickerToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton button, @NonNull TextView title) {
        this.rootView = rootView;
        this.button = button;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LocalStoragePickerToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.local_storage_picker_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LocalStoragePickerToolbarBinding bind(@NonNull View rootView) {
        // The button is checked first, so if both views are missing the message names the button
        // id.
        ImageButton button = ViewBindings.findChildViewById(rootView, R.id.button);
        if (button == null) {
            throw missing(rootView, R.id.button);
        }
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        if (title == null) {
            throw missing(rootView, R.id.title);
        }
        // The cast requires the toolbar root to be a LinearLayout, so the view passed in by the
        // picker must be one too.
        return new LocalStoragePickerToolbarBinding((LinearLayout) rootView, button, title);
    }

    /**
     * Built the same way as in the picker binding; returning the exception lets callers throw it
     * inline.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
