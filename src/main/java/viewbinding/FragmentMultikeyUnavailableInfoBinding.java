/*
 * Inflates the fragment_multikey_unavailable_info layout, optionally adds it to the parent, and
 * exposes its LinearLayout root and the learn-more button found by id.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.server.auditor.ssh.client.R;

/** Binding of the fragment_multikey_unavailable_info layout. */
public final class FragmentMultikeyUnavailableInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button learnMoreButton;

    /**
     * Private: only inflate creates it, after the root view exists.
     */
    private FragmentMultikeyUnavailableInfoBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        learnMoreButton = rootView.findViewById(R.id.learn_more_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMultikeyUnavailableInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout root itself, which must be a LinearLayout
        // for the cast; the parent still supplies its layout params.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_multikey_unavailable_info, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return new FragmentMultikeyUnavailableInfoBinding(root);
    }
}
