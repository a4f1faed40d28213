/*
 * Holds the deactivation screen's root, a bottom view and the close button. inflate builds the
 * layout with parent giving layout parameters and attaches it when attachToParent is true. The
 * constructor then resolves both children once by id.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Binding of the pro_successfully_deactivated layout: the account is on the Starter plan now. */
public final class ProSuccessfullyDeactivatedBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Typed as plain View, so only generic View operations apply without a cast.
     */
    @NonNull
    public final View bottomView;
    @NonNull
    public final Button closeButton;

    private ProSuccessfullyDeactivatedBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        bottomView = rootView.findViewById(R.id.bottom_view);
        closeButton = rootView.findViewById(R.id.close_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With attachToParent true, parent must be non-null, since no null check guards the addView
     * call.
     */
    @NonNull
    public static ProSuccessfullyDeactivatedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The cast happens before attaching, so a root of the wrong type fails before parent is
        // changed.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.pro_successfully_deactivated, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ProSuccessfullyDeactivatedBinding(root);
    }
}
