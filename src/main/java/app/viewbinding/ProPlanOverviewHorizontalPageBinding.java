/*
 * Wraps the root of an already inflated page and exposes only that root. bind resolves no
 * children, so the one requirement on the given view is that it be a LinearLayout.
 */
package app.viewbinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binding of the tablet plan overview's wide Pro plan page. */
public final class ProPlanOverviewHorizontalPageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ProPlanOverviewHorizontalPageBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A view that is not a LinearLayout makes this cast throw ClassCastException.
     */
    @NonNull
    public static ProPlanOverviewHorizontalPageBinding bind(@NonNull View rootView) {
        return new ProPlanOverviewHorizontalPageBinding((LinearLayout) rootView);
    }
}
