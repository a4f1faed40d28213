/*
 * Inflates the team_successfully_deactivated layout and resolves its bottom container, done button
 * and plan message while the constructor runs. The views are looked up with plain findViewById,
 * and nothing checks the results, so each field holds whatever that lookup returned.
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
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Binding of the team_successfully_deactivated layout: the team is deactivated, the plan the account is on. */
public final class TeamSuccessfullyDeactivatedBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View bottomContainer;
    @NonNull
    public final Button doneButton;
    @NonNull
    public final TextView switchedPlanMessage;

    private TeamSuccessfullyDeactivatedBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById checks the root and then its descendants depth-first, so these views may
        // sit at any depth of the layout.
        bottomContainer = rootView.findViewById(R.id.bottom_container);
        doneButton = rootView.findViewById(R.id.done_button);
        switchedPlanMessage = rootView.findViewById(R.id.switched_plan_message);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TeamSuccessfullyDeactivatedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and only added by hand when attachToParent is set, before
        // the binding is built.
        View root = inflater.inflate(R.layout.team_successfully_deactivated, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires the layout's root to be a LinearLayout.
        return new TeamSuccessfullyDeactivatedBinding((LinearLayout) root);
    }
}
