/*
 * Wraps an existing view holding two buttons, one to try the team trial and one to buy the team
 * plan. It has no inflate method, so it is only reached through bind on a view that already
 * exists. bind checks each button before building the binding.
 */
package app.viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/** Binding of the team plan part of the end-of-trial screen's bottom panel: try the team trial or buy the plan. */
public final class IxteLixPlanBottomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button tryTeamTrialButton;
    @NonNull
    public final Button buyTeamPlanButton;

    private IxteLixPlanBottomBinding(@NonNull LinearLayout rootView, @NonNull Button tryTeamTrialButton, @NonNull Button buyTeamPlanButton) {
        this.rootView = rootView;
        this.tryTeamTrialButton = tryTeamTrialButton;
        this.buyTeamPlanButton = buyTeamPlanButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IxteLixPlanBottomBinding bind(@NonNull View rootView) {
        // The checks run in order, so when both buttons are absent the message names
        // try_team_trial_button.
        Button tryTeamTrialButton = ViewBindings.findChildViewById(rootView, R.id.try_team_trial_button);
        if (tryTeamTrialButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.try_team_trial_button));
        }
        Button buyTeamPlanButton = ViewBindings.findChildViewById(rootView, R.id.buy_team_plan_button);
        if (buyTeamPlanButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buy_team_plan_button));
        }
        // The cast requires the bound view to be a LinearLayout. A different root type fails with
        // ClassCastException, but only after both checks pass.
        return new IxteLixPlanBottomBinding((LinearLayout) rootView, tryTeamTrialButton, buyTeamPlanButton);
    }
}
