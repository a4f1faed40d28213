/*
 * Wraps an inflated cloud_action_bar tree and exposes its back button, title and custom right
 * button as fields. Callers either call inflate, which builds the tree and hands it to bind, or
 * pass an existing tree straight to bind. bind looks up each child by id and builds the binding
 * only when all three are present.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the cloud_action_bar layout: the views the code looks up, by id.
 */
public final class CloudActionBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView actionBarBackButton;

    @NonNull
    public final TextView actionBarTitle;

    @NonNull
    public final ImageView actionBarCustomRightButton;

    private CloudActionBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView actionBarBackButton, @NonNull TextView actionBarTitle, @NonNull ImageView actionBarCustomRightButton) {
        this.rootView = rootView;
        this.actionBarBackButton = actionBarBackButton;
        this.actionBarTitle = actionBarTitle;
        this.actionBarCustomRightButton = actionBarCustomRightButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CloudActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the next step alone decides on attaching; a non-null
        // parent still supplies the root's LayoutParams.
        View root = inflater.inflate(R.layout.cloud_action_bar, parent, false);
        if (attachToParent) {
            // parent is dereferenced here, so attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloudActionBarBinding bind(@NonNull View rootView) {
        // Lookups run back button, title, right button; the first one missing ends bind with an
        // exception naming its id, and later views are not searched.
        ImageView actionBarBackButton = ViewBindings.findChildViewById(rootView, R.id.action_bar_back_button);
        if (actionBarBackButton == null) {
            throw missing(rootView, R.id.action_bar_back_button);
        }
        TextView actionBarTitle = ViewBindings.findChildViewById(rootView, R.id.action_bar_title);
        if (actionBarTitle == null) {
            throw missing(rootView, R.id.action_bar_title);
        }
        ImageView actionBarCustomRightButton = ViewBindings.findChildViewById(rootView, R.id.action_bar_custom_right_button);
        if (actionBarCustomRightButton == null) {
            throw missing(rootView, R.id.action_bar_custom_right_button);
        }
        // The cast requires the tree's root to be a LinearLayout; any other root type throws
        // ClassCastException.
        return new CloudActionBarBinding((LinearLayout) rootView, actionBarBackButton, actionBarTitle, actionBarCustomRightButton);
    }

    /**
     * Returns the exception rather than throwing it, so bind can write throw missing(...) and each
     * branch visibly ends. getResourceName turns the numeric id into a name such as
     * package:id/action_bar_title.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
