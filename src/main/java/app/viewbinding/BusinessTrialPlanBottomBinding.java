/*
 * Wraps the business-plan part of a bottom panel: a LinearLayout root with a try-trial button and
 * a buy-plan button. There is no inflate method; bind is the only way in, and the root view has to
 * come from the view that includes this part. Each button is checked right after its lookup. A
 * missing one throws a NullPointerException whose message holds the full resource name of that id.
 */
package app.viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/** Binding of the business plan part of the end-of-trial screen's bottom panel: try the business trial or buy the plan. */
public final class BusinessTrialPlanBottomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button tryBusinessTrialButton;
    @NonNull
    public final Button buyBusinessPlanButton;

    private BusinessTrialPlanBottomBinding(@NonNull LinearLayout rootView, @NonNull Button tryBusinessTrialButton, @NonNull Button buyBusinessPlanButton) {
        this.rootView = rootView;
        this.tryBusinessTrialButton = tryBusinessTrialButton;
        this.buyBusinessPlanButton = buyBusinessPlanButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BusinessTrialPlanBottomBinding bind(@NonNull View rootView) {
        // The trial button is checked first, so it is the one named when both are missing.
        Button tryBusinessTrialButton = ViewBindings.findChildViewById(rootView, R.id.try_business_trial_button);
        if (tryBusinessTrialButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.try_business_trial_button));
        }
        Button buyBusinessPlanButton = ViewBindings.findChildViewById(rootView, R.id.buy_business_plan_button);
        if (buyBusinessPlanButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buy_business_plan_button));
        }
        // The root is cast to LinearLayout, so the part must have a LinearLayout at its top.
        return new BusinessTrialPlanBottomBinding((LinearLayout) rootView, tryBusinessTrialButton, buyBusinessPlanButton);
    }
}
