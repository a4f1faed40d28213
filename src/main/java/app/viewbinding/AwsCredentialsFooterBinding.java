/*
 * Wraps the aws_credentials_footer layout: a LinearLayout root holding a save-credentials checkbox
 * and a connect button. inflate inflates without attaching, adds the view itself when asked, and
 * then calls bind. bind looks up each view by id under the root and throws a NullPointerException
 * naming the first one missing. AwsEnterCredentialsBinding reuses bind for its included footer.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the aws_credentials_footer layout: the views the code looks up, by id.
 */
public final class AwsCredentialsFooterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox saveCredentialsCheckbox;

    @NonNull
    public final Button connectButton;

    private AwsCredentialsFooterBinding(@NonNull LinearLayout rootView, @NonNull CheckBox saveCredentialsCheckbox, @NonNull Button connectButton) {
        this.rootView = rootView;
        this.saveCredentialsCheckbox = saveCredentialsCheckbox;
        this.connectButton = connectButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AwsCredentialsFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false so the footer's own root comes back; it is added to
        // the parent by hand below.
        View root = inflater.inflate(R.layout.aws_credentials_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AwsCredentialsFooterBinding bind(@NonNull View rootView) {
        // Each view is checked right after its lookup, so the first missing view stops the bind
        // and its id is named in the error.
        CheckBox saveCredentialsCheckbox = ViewBindings.findChildViewById(rootView, R.id.save_credentials_checkbox);
        if (saveCredentialsCheckbox == null) {
            throw missing(rootView, R.id.save_credentials_checkbox);
        }
        Button connectButton = ViewBindings.findChildViewById(rootView, R.id.connect_button);
        if (connectButton == null) {
            throw missing(rootView, R.id.connect_button);
        }
        // The root is cast to LinearLayout.
        return new AwsCredentialsFooterBinding((LinearLayout) rootView, saveCredentialsCheckbox, connectButton);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName turns the numeric id into its full resource name for the message.
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
