/*
 * Binds an existing footer card, a LinearLayout with a restore button, and fails at bind with the
 * button's resource name if that button is absent.
 */
package app.viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/** Binding of the plan overview's footer card: restore a purchase. */
public final class FooterCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button restoreButton;

    private FooterCardBinding(@NonNull LinearLayout rootView, Button restoreButton) {
        this.rootView = rootView;
        this.restoreButton = restoreButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FooterCardBinding bind(@NonNull View rootView) {
        // findChildViewById returns null rather than throwing when no child has the id, which is
        // why the check follows.
        Button restoreButton = ViewBindings.findChildViewById(rootView, R.id.restore_button);
        if (restoreButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.restore_button));
        }
        return new FooterCardBinding((LinearLayout) rootView, restoreButton);
    }
}
