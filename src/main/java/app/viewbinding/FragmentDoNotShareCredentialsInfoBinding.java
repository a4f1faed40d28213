/*
 * Extends InfoScreenBinding with a third description text for the
 * fragment_do_not_share_credentials_info layout. inflate hands the layout id to an inherited
 * inflate helper and wraps the view it returns.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

/** Binding of the fragment_do_not_share_credentials_info layout. */
public final class FragmentDoNotShareCredentialsInfoBinding extends InfoScreenBinding {
    @NonNull
    public final TextView descriptionItem3;

    private FragmentDoNotShareCredentialsInfoBinding(@NonNull View rootView) {
        super(rootView);
        // Java runs super(rootView) first, so the inherited text helper is called only once the
        // parent part is built.
        descriptionItem3 = text(R.id.description_item_3);
    }

    @NonNull
    public static FragmentDoNotShareCredentialsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The four-argument inflate called here is the inherited static helper, not this method;
        // it takes the layout id, and its result is the root passed to the constructor.
        return new FragmentDoNotShareCredentialsInfoBinding(inflate(inflater, R.layout.fragment_do_not_share_credentials_info, parent, attachToParent));
    }
}
