/*
 * Base for plan card bindings. It takes an inflated card root, keeps it typed as a FrameLayout,
 * and resolves the title, prices, period and outline views by id. The static inflate helper takes
 * the layout resource as an argument, so one routine serves any layout whose views carry these
 * ids.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;

/** The views of a plan card (layout item_plan_monthly and its aliases): title, prices, pay period, selection outline. */
public abstract class PlanCardBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView prices;
    @NonNull
    public final TextView period;
    /**
     * Typed as plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View outline;

    /**
     * Package-private and on an abstract class, so instances come only from subclasses in
     * app.viewbinding. The cast throws ClassCastException for any root that is not a FrameLayout.
     */
    PlanCardBinding(@NonNull View root) {
        rootView = (FrameLayout) root;
        title = root.findViewById(R.id.title);
        prices = root.findViewById(R.id.prices);
        period = root.findViewById(R.id.period);
        outline = root.findViewById(R.id.outline);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Returns the raw root rather than a binding; building the binding from it is left to the
     * caller.
     */
    static View inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, int layout) {
        View root = inflater.inflate(layout, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return root;
    }
}
