/*
 * Wraps the premium_features_toolbar layout: a FrameLayout root holding one appcompat Toolbar,
 * which bind resolves by id. PremiumFeaturesListBinding calls bind on its included toolbar view,
 * so this class also defines what that include must contain.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the premium_features_toolbar layout: the views the code looks up, by id.
 */
public final class PremiumFeaturesToolbarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    private PremiumFeaturesToolbarBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PremiumFeaturesToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PremiumFeaturesToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives layout params that fit parent without
        // attaching. A true flag then adds the root by hand and requires a non-null parent.
        View root = inflater.inflate(R.layout.premium_features_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    public static PremiumFeaturesToolbarBinding bind(@NonNull View rootView) {
        Toolbar toolbar = required(rootView, R.id.toolbar);
        // The toolbar lookup comes before the cast, so a missing toolbar id is reported even when
        // the root is not a FrameLayout.
        return new PremiumFeaturesToolbarBinding((FrameLayout) rootView, toolbar);
    }

    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
