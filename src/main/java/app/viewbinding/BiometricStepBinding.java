/*
 * Wraps the biometric_step layout, a LinearLayout root with a message TextView. There is no bind
 * method; inflate is the only way in, and the message view is looked up in the constructor.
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

/** Binding of the biometric_step layout: a step of the connection flow. */
public final class BiometricStepBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView message;

    private BiometricStepBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Looked up once, under the root, when the binding is made.
        message = rootView.findViewById(R.id.message);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BiometricStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Cast right at inflation, so a root of another type fails here.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.biometric_step, parent, false);
        if (attachToParent) {
            // Attach is false in the inflate call, so the root is added by hand when asked.
            parent.addView(root);
        }
        return new BiometricStepBinding(root);
    }
}
