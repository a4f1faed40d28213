/*
 * Wraps a view that is itself an ImageView. The root is the only view, so bind does no lookups and
 * only casts, throwing ClassCastException for any other view type.
 */
package app.viewbinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/** Binding of the icon_image layout that rows include: one image. */
public final class IconBinding {
    @NonNull
    private final ImageView rootView;

    private IconBinding(@NonNull ImageView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static IconBinding bind(@NonNull View rootView) {
        return new IconBinding((ImageView) rootView);
    }
}
