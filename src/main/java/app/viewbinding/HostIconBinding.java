package app.viewbinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** The host's OS icon in a row: the front face of the row's swivel check. */
public final class HostIconBinding implements ViewBinding {
    @NonNull
    private final ImageView rootView;

    private HostIconBinding(@NonNull ImageView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static HostIconBinding bind(@NonNull View rootView) {
        return new HostIconBinding((ImageView) rootView);
    }
}
