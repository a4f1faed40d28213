/*
 * Binds a host or group row: header and status texts, an icon wrapped in its own HostIconBinding,
 * a progress bar and a connections button. inflate delegates to bind. bind gathers every view
 * through required, which turns an absent id into a NullPointerException naming the resource.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/** Binding of the item_host layout: a host or group row. */
public final class ItemHostBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final HostIconBinding hostIcon;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final ProgressBar roundRectProgress;
    @NonNull
    public final TextView connectionsButton;

    private ItemHostBinding(@NonNull LinearLayout rootView, @NonNull TextView headerText, @NonNull HostIconBinding hostIcon,
                            @NonNull TextView statusText, @NonNull ProgressBar roundRectProgress, @NonNull TextView connectionsButton) {
        this.rootView = rootView;
        this.headerText = headerText;
        this.hostIcon = hostIcon;
        this.statusText = statusText;
        this.roundRectProgress = roundRectProgress;
        this.connectionsButton = connectionsButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_host, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    public static ItemHostBinding bind(@NonNull View rootView) {
        // Java evaluates arguments left to right, so the checks run in this order: header text,
        // icon, status text, progress, connections button. The icon view is handed to
        // HostIconBinding.bind as soon as it is found, before the later ids are checked. Each
        // required call infers its type from the matching constructor parameter.
        return new ItemHostBinding((LinearLayout) rootView, required(rootView, R.id.header_text),
                HostIconBinding.bind(required(rootView, R.id.image_view)), required(rootView, R.id.status_text),
                required(rootView, R.id.round_rect_progress), required(rootView, R.id.connections_button));
    }

    /**
     * The cast to T is unchecked, so a view of the wrong type surfaces as ClassCastException at
     * the caller. getResourceName yields the full name, a package prefix followed by something
     * like :id/status_text.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
