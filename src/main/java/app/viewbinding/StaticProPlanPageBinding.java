/*
 * Holds the six views of the Pro plan page layout, so screens reach them as fields instead of
 * looking them up. inflate builds the layout and hands its root to bind. bind looks each view up
 * once, throws at the first required view that is missing, and wraps the root with its children.
 * savingsLabel is the one view it leaves unchecked.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/** Binding of the Pro plan page of the plan overview: buy yearly or monthly, with the saving. */
public final class StaticProPlanPageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button yearlyButton;
    @NonNull
    public final Button monthlyButton;
    /**
     * This is the only field that may be null. bind passes it through without a check, so a layout
     * without savings_label still binds, and callers must test it before use.
     */
    @Nullable
    public final TextView savingsLabel;
    @NonNull
    public final TextView recommendedLabel;
    @NonNull
    public final TextView discountLabel;

    private StaticProPlanPageBinding(@NonNull LinearLayout rootView, Button yearlyButton, Button monthlyButton, TextView savingsLabel, TextView recommendedLabel, TextView discountLabel) {
        this.rootView = rootView;
        this.yearlyButton = yearlyButton;
        this.monthlyButton = monthlyButton;
        this.savingsLabel = savingsLabel;
        this.recommendedLabel = recommendedLabel;
        this.discountLabel = discountLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StaticProPlanPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets the root's layout parameters come
        // from the parent. The root is then added by hand only when asked, so bind always gets the
        // new layout's root and never the parent.
        View root = inflater.inflate(R.layout.static_pro_plan_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StaticProPlanPageBinding bind(@NonNull View rootView) {
        // Lookups run in field order, so a layout lacking both buttons reports only yearly_button.
        Button yearlyButton = ViewBindings.findChildViewById(rootView, R.id.yearly_button);
        if (yearlyButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.yearly_button));
        }
        Button monthlyButton = ViewBindings.findChildViewById(rootView, R.id.monthly_button);
        if (monthlyButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.monthly_button));
        }
        TextView savingsLabel = ViewBindings.findChildViewById(rootView, R.id.savings_label);
        TextView recommendedLabel = ViewBindings.findChildViewById(rootView, R.id.recommended_label);
        if (recommendedLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recommended_label));
        }
        TextView discountLabel = ViewBindings.findChildViewById(rootView, R.id.discount_label);
        if (discountLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.discount_label));
        }
        // The root must itself be a LinearLayout, or this cast throws after all lookups have
        // passed.
        return new StaticProPlanPageBinding((LinearLayout) rootView, yearlyButton, monthlyButton, savingsLabel, recommendedLabel, discountLabel);
    }
}
