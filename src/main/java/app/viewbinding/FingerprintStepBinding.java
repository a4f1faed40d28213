/*
 * Inflates the fingerprint_step layout and finds its message text and trust button in the
 * constructor. There is no bind, so an instance can only come from inflate.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;


import com.server.auditor.ssh.client.R;

/** Binding of the fingerprint_step layout: a step of the connection flow. */
public final class FingerprintStepBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView fingerprintMessage;
    @NonNull
    public final Button trustProgress;

    private FingerprintStepBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Plain findViewById with no null check, so a missing id leaves the field holding what the
        // lookup returned rather than raising an error.
        fingerprintMessage = rootView.findViewById(R.id.fingerprint_message);
        trustProgress = rootView.findViewById(R.id.trust_progress);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FingerprintStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fingerprint_step, parent, false);
        // parent is dereferenced, so attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires the layout's root to be a LinearLayout.
        return new FingerprintStepBinding((LinearLayout) root);
    }
}
