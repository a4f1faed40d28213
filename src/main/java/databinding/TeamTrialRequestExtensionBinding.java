/*
 * Inflates the team_trial_request_extension layout and binds twelve views: a title, a description,
 * four dash rings, three counters and three step progress bars. The constructor resolves all of
 * them from the root with findViewById and does no null checks. The ring, counter and progress
 * fields come in sets named after the steps invitations, groups, hosts and complete, with no
 * counter for complete and no progress bar for invitations.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.DashRingView;

/** Binding of the team_trial_request_extension layout: the steps of a team-trial extension request. */
public final class TeamTrialRequestExtensionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView description;
    @NonNull
    public final DashRingView invitationsDashRing;
    @NonNull
    public final DashRingView groupsDashRing;
    @NonNull
    public final DashRingView hostsDashRing;
    @NonNull
    public final DashRingView completeDashRing;
    @NonNull
    public final TextView invitationsSent;
    @NonNull
    public final TextView groupsCreated;
    @NonNull
    public final TextView hostsCreated;
    @NonNull
    public final LinearProgressIndicator groupsStepProgress;
    @NonNull
    public final LinearProgressIndicator hostsStepProgress;
    @NonNull
    public final LinearProgressIndicator completeStepProgress;

    /**
     * The constructor is private, so instances come only from inflate and the root is always an
     * inflated team_trial_request_extension tree.
     */
    private TeamTrialRequestExtensionBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns the first match in depth-first order, so for broad IDs like title
        // and description, any nested view sharing the ID ahead of the intended one would be the
        // one found.
        title = rootView.findViewById(R.id.title);
        description = rootView.findViewById(R.id.description);
        invitationsDashRing = rootView.findViewById(R.id.invitations_dash_ring);
        groupsDashRing = rootView.findViewById(R.id.groups_dash_ring);
        hostsDashRing = rootView.findViewById(R.id.hosts_dash_ring);
        completeDashRing = rootView.findViewById(R.id.complete_dash_ring);
        invitationsSent = rootView.findViewById(R.id.invitations_sent);
        groupsCreated = rootView.findViewById(R.id.groups_created);
        hostsCreated = rootView.findViewById(R.id.hosts_created);
        groupsStepProgress = rootView.findViewById(R.id.groups_step_progress);
        hostsStepProgress = rootView.findViewById(R.id.hosts_step_progress);
        completeStepProgress = rootView.findViewById(R.id.complete_step_progress);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TeamTrialRequestExtensionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated with attach false, so the parent only supplies layout parameters;
        // the cast requires the layout's root to be a LinearLayout.
        return new TeamTrialRequestExtensionBinding((LinearLayout) inflater.inflate(R.layout.team_trial_request_extension, parent, false));
    }
}
