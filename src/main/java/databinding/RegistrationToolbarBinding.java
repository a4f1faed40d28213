/*
 * Holds the back button and title of the registration_toolbar layout, whose root is a
 * LinearLayout. bind looks up both ids and then builds the binding. RegistrationBinding calls bind
 * on its included toolbar view, while inflate serves standalone use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the registration_toolbar layout: back button and title.
 */
public final class RegistrationToolbarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView titleView;

    /**
     * Just stores the two views that bind found; it performs no lookup.
     */
    private RegistrationToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RegistrationToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RegistrationToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is used for layout params only. The root is added to it by hand when
        // attachToParent is true, so that case needs a non-null parent.
        View root = inflater.inflate(R.layout.registration_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    public static RegistrationToolbarBinding bind(@NonNull View rootView) {
        // The back button is checked first, so with both ids absent the exception names
        // back_button.
        ImageView backButton = required(rootView, R.id.back_button);
        TextView titleView = required(rootView, R.id.title_view);
        return new RegistrationToolbarBinding((LinearLayout) rootView, backButton, titleView);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Only descendants of the root are searched. A miss turns into a NullPointerException
        // carrying the id's full resource name.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
