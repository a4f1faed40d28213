/*
 * Inflates the public_key_device layout, optionally adds it to the parent, and holds the device
 * name and authorization date text views, found by id from the LinearLayout root.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.server.auditor.ssh.client.R;

/** Binding of the public_key_device layout. */
public final class PublicKeyDeviceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvDeviceName;
    @NonNull
    public final TextView tvAuthorizedDate;

    /**
     * Private: only inflate calls it, after the root exists.
     */
    private PublicKeyDeviceBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvDeviceName = rootView.findViewById(R.id.tv_device_name);
        tvAuthorizedDate = rootView.findViewById(R.id.tv_authorized_date);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PublicKeyDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root must be a LinearLayout for the cast; inflating without attaching keeps the
        // returned view the layout root, not the parent.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.public_key_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PublicKeyDeviceBinding(root);
    }
}
