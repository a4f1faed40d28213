/*
 * Inflates the share_credentials_info layout and exposes its third item's TextView; the static
 * inflate builds the root view through the base class and hands it to the private constructor.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.viewbinding.InfoScreenBinding;
import com.server.auditor.ssh.client.R;

/** Binding of the share_credentials_info layout. */
public final class ShareCredentialsInfoBinding extends InfoScreenBinding {
    @NonNull
    public final TextView shareCredentialsItem3;

    private ShareCredentialsInfoBinding(@NonNull View rootView) {
        super(rootView);
        shareCredentialsItem3 = text(R.id.share_credentials_item_3);
    }

    @NonNull
    public static ShareCredentialsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The four-argument call resolves to the base class's inflate overload rather than this
        // three-argument method, so it does not recurse.
        return new ShareCredentialsInfoBinding(inflate(inflater, R.layout.share_credentials_info, parent, attachToParent));
    }
}
