package app.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

/** Binding of the toolbar layout that screens include as their action bar. */
public final class ToolbarBinding {
    @NonNull
    private final Toolbar rootView;

    private ToolbarBinding(@NonNull Toolbar rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        return new ToolbarBinding((Toolbar) rootView);
    }
}
