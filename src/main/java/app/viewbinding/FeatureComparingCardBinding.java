/*
 * Wraps an existing LinearLayout card and exposes only its root; bind does no child lookups.
 */
package app.viewbinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Binding of the plan overview's card that compares the plans' features. */
public final class FeatureComparingCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private FeatureComparingCardBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureComparingCardBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the view passed is not a LinearLayout.
        return new FeatureComparingCardBinding((LinearLayout) rootView);
    }
}
