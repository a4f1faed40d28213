/*
 * Per-seat plan card binding whose only logic is choosing its layout; everything else comes from
 * PlanCardBinding.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;

/** Binding of the item_plan_seats layout: the per-seat plan card. */
public final class ItemPlanSeatsBinding extends PlanCardBinding {
    private ItemPlanSeatsBinding(@NonNull View root) {
        super(root);
    }

    @NonNull
    public static ItemPlanSeatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The four-argument call resolves to the static helper inherited from PlanCardBinding,
        // with this card's layout passed last.
        return new ItemPlanSeatsBinding(inflate(inflater, parent, attachToParent, R.layout.item_plan_seats));
    }
}
