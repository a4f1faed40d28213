/*
 * Inflates the public_key_user_header layout, optionally adds it to the parent, and holds four
 * views found by id from the LinearLayout root: the user name, the device count, a progress wheel
 * and a status text.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;

/** Binding of the public_key_user_header layout. */
public final class PublicKeyUserHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvUserName;
    @NonNull
    public final TextView tvDevicesCount;
    /**
     * A ProgressWheel from the materialish-progress library, not a platform ProgressBar, so it
     * takes that library's API.
     */
    @NonNull
    public final ProgressWheel pbAuthProgress;
    @NonNull
    public final TextView tvStatus;

    private PublicKeyUserHeaderBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        tvUserName = rootView.findViewById(R.id.tv_user_name);
        tvDevicesCount = rootView.findViewById(R.id.tv_devices_count);
        pbAuthProgress = rootView.findViewById(R.id.pb_auth_progress);
        tvStatus = rootView.findViewById(R.id.tv_status);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PublicKeyUserHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view the layout root, which the cast
        // needs to be a LinearLayout; parent must be non-null when attachToParent is true.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.public_key_user_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PublicKeyUserHeaderBinding(root);
    }
}
