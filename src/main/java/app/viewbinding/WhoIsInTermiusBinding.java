/*
 * Wraps the team members layout: the section holding the invitation-link button, that button, and
 * the members list. inflate is the only factory: it builds the layout, attaches it when asked and
 * a parent exists, and looks each view up once.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

/** Binding of the who_is_in_termius layout: the team's people and the invitation link button. */
public final class WhoIsInTermiusBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View copyInvitationLinkSection;

    @NonNull
    public final ProgressButton copyInvitationLink;

    @NonNull
    public final RecyclerView onlineMembersList;

    private WhoIsInTermiusBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        copyInvitationLinkSection = rootView.findViewById(R.id.copy_invitation_link_section);
        copyInvitationLink = rootView.findViewById(R.id.copy_invitation_link);
        // None of these lookups is checked, so an id absent from the layout leaves its field null.
        onlineMembersList = rootView.findViewById(R.id.online_members_list);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WhoIsInTermiusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.who_is_in_termius, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // Built from the inflated root, not the parent, so the binding wraps the new layout even
        // when it was attached.
        return new WhoIsInTermiusBinding((LinearLayout) root);
    }
}
