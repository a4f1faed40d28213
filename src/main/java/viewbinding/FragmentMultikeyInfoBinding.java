/*
 * Binds the fragment_multikey_info layout through InfoScreenBinding: inflate passes this layout id
 * to the parent class's inflate helper, and the constructor hands the result upward before taking
 * description from the inherited text call.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.viewbinding.InfoScreenBinding;
import com.server.auditor.ssh.client.R;

/** Binding of the fragment_multikey_info layout. */
public final class FragmentMultikeyInfoBinding extends InfoScreenBinding {
    @NonNull
    public final TextView description;

    /**
     * Private, so instances come only from inflate.
     */
    private FragmentMultikeyInfoBinding(@NonNull View rootView) {
        super(rootView);
        description = text(R.id.description);
    }

    @NonNull
    public static FragmentMultikeyInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return new FragmentMultikeyInfoBinding(inflate(inflater, R.layout.fragment_multikey_info, parent, attachToParent));
    }
}
