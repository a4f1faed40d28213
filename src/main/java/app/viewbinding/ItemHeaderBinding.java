/*
 * Binds a list section header made of a text and a team-online widget. inflate creates the view
 * and delegates to bind. bind can also be called directly, so a caller holding an already inflated
 * header can wrap it without inflating again.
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
import com.server.auditor.ssh.client.widget.TeamOnlineWidget;

/** Binding of the item_header layout: a section header of a list. */
public final class ItemHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final TeamOnlineWidget teamOnlineWidget;

    private ItemHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView headerText, @NonNull TeamOnlineWidget teamOnlineWidget) {
        this.rootView = rootView;
        this.headerText = headerText;
        this.teamOnlineWidget = teamOnlineWidget;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The row is attached, when asked, before bind validates it. A failed check therefore
        // still leaves the view in the parent.
        View root = inflater.inflate(R.layout.item_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHeaderBinding bind(@NonNull View rootView) {
        // Both lookups run before the single check, so the message does not say which of the two
        // views is missing.
        TextView headerText = ViewBindings.findChildViewById(rootView, R.id.header_text);
        TeamOnlineWidget widget = ViewBindings.findChildViewById(rootView, R.id.team_online_widget);
        if (headerText == null || widget == null) {
            throw new NullPointerException("Missing required view in item_header");
        }
        // The cast requires the header's root to be a LinearLayout.
        return new ItemHeaderBinding((LinearLayout) rootView, headerText, widget);
    }
}
