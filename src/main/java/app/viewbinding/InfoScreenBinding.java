/*
 * Shared base for bindings whose layout root is a LinearLayout with a share button. A subclass
 * inflates its own layout through the protected inflate helper and passes the resulting root to
 * this constructor. It then fetches its text views by id through text.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Base of the bindings of the credentials-sharing info layouts: a column of texts and a Share button. */
public abstract class InfoScreenBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button shareButton;

    /**
     * Casts the root, so a layout whose top element is not a LinearLayout fails here with
     * ClassCastException. The share_button lookup is not checked, so an absent id leaves
     * shareButton null.
     */
    protected InfoScreenBinding(@NonNull View rootView) {
        this.rootView = (LinearLayout) rootView;
        shareButton = rootView.findViewById(R.id.share_button);
    }

    protected static View inflate(@NonNull LayoutInflater inflater, int layout, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater give the root the parent's layout params
        // without attaching it. Attaching is then done only on request.
        View root = inflater.inflate(layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return root;
    }

    protected TextView text(int id) {
        return rootView.findViewById(id);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
