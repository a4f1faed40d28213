/*
 * Monthly plan card binding whose only logic is choosing its layout; everything else comes from
 * PlanCardBinding.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;

/** Binding of the item_plan_monthly layout: the monthly plan card. */
public final class ItemPlanMonthlyBinding extends PlanCardBinding {
    private ItemPlanMonthlyBinding(@NonNull View root) {
        super(root);
    }

    @NonNull
    public static ItemPlanMonthlyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The four-argument call resolves to the static helper inherited from PlanCardBinding,
        // with this card's layout passed last.
        return new ItemPlanMonthlyBinding(inflate(inflater, parent, attachToParent, R.layout.item_plan_monthly));
    }
}
