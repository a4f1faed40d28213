/*
 * Same shape as the action row, but for the item_button layout. It inflates the row, attaches it
 * if asked, looks up the button beneath the root, and fails with NullPointerException if the
 * button is absent.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/** Binding of the item_button layout: a list row holding one button. */
public final class ItemButtonBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final Button button;

    private ItemButtonBinding(@NonNull FrameLayout rootView, @NonNull Button button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Resource ids are shared across layouts, so this id may appear elsewhere too. The lookup
        // is confined to this row's tree, so only this row's button can be found.
        Button button = ViewBindings.findChildViewById(root, R.id.button);
        if (button == null) {
            throw new NullPointerException("Missing required view in item_button");
        }
        return new ItemButtonBinding((FrameLayout) root, button);
    }
}
