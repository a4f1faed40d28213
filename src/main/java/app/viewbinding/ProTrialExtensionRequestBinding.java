/*
 * Exposes the progress view and title of a request screen. inflate is the only entry point and
 * passes the inflated root straight to the constructor. The constructor resolves both children by
 * id, so callers update progress and title through the fields.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.RequestProgressView;

/** Binding of the pro_trial_extension_request layout: a request's progress screen. */
public final class ProTrialExtensionRequestBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RequestProgressView progressView;
    @NonNull
    public final TextView title;

    private ProTrialExtensionRequestBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        progressView = rootView.findViewById(R.id.progress_view);
        title = rootView.findViewById(R.id.title);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * parent only supplies layout parameters here; the root is returned unattached whatever
     * attachToParent holds, so placing it is up to the caller. A root that is not a LinearLayout
     * throws ClassCastException.
     */
    @NonNull
    public static ProTrialExtensionRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return new ProTrialExtensionRequestBinding((LinearLayout) inflater.inflate(R.layout.pro_trial_extension_request, parent, false));
    }
}
