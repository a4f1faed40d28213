/*
 * Wraps the aws_enter_credentials layout, the form for AWS access key, secret token, region and an
 * optional bucket, with a loading overlay. Two parts are included layouts, the action bar and the
 * footer. They become nested bindings: CloudActionBarBinding and AwsCredentialsFooterBinding,
 * built from the view found under the include's id. bind checks each view right after its lookup
 * and throws a NullPointerException naming the first one missing. Views found before the failure
 * are simply dropped. inflate inflates without attaching, adds the root to the parent when asked,
 * and then binds.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the aws_enter_credentials layout: the views the code looks up, by id.
 */
public final class AwsEnterCredentialsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * A nested binding built from the included view with id cloud_action_bar; its children are
     * reached only through it.
     */
    @NonNull
    public final CloudActionBarBinding cloudActionBar;

    @NonNull
    public final TextInputLayout accessKeyInputLayout;

    @NonNull
    public final TextInputEditText accessKeyEditText;

    @NonNull
    public final TextInputLayout secretTokenInputLayout;

    @NonNull
    public final TextInputEditText secretTokenEditText;

    @NonNull
    public final LinearLayout regionPickerLayout;

    @NonNull
    public final TextView regionTextView;

    @NonNull
    public final TextInputEditText specificBucketEditText;

    @NonNull
    public final FrameLayout loadingLayout;

    /**
     * A nested binding built from the included view with id footer; the save-credentials checkbox
     * and connect button are reached through it.
     */
    @NonNull
    public final AwsCredentialsFooterBinding footer;

    private AwsEnterCredentialsBinding(@NonNull LinearLayout rootView, @NonNull CloudActionBarBinding cloudActionBar, @NonNull TextInputLayout accessKeyInputLayout, @NonNull TextInputEditText accessKeyEditText, @NonNull TextInputLayout secretTokenInputLayout, @NonNull TextInputEditText secretTokenEditText, @NonNull LinearLayout regionPickerLayout, @NonNull TextView regionTextView, @NonNull TextInputEditText specificBucketEditText, @NonNull FrameLayout loadingLayout, @NonNull AwsCredentialsFooterBinding footer) {
        this.rootView = rootView;
        this.cloudActionBar = cloudActionBar;
        this.accessKeyInputLayout = accessKeyInputLayout;
        this.accessKeyEditText = accessKeyEditText;
        this.secretTokenInputLayout = secretTokenInputLayout;
        this.secretTokenEditText = secretTokenEditText;
        this.regionPickerLayout = regionPickerLayout;
        this.regionTextView = regionTextView;
        this.specificBucketEditText = specificBucketEditText;
        this.loadingLayout = loadingLayout;
        this.footer = footer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AwsEnterCredentialsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false so the layout's own root comes back for bind; it is
        // attached by hand below.
        View root = inflater.inflate(R.layout.aws_enter_credentials, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AwsEnterCredentialsBinding bind(@NonNull View rootView) {
        // Lookups run in field order and stop at the first missing view, so its id is the one
        // named in the error.
        View cloudActionBarView = ViewBindings.findChildViewById(rootView, R.id.cloud_action_bar);
        if (cloudActionBarView == null) {
            throw missing(rootView, R.id.cloud_action_bar);
        }
        // The include must be bound before the next lookup, because this binding holds the nested
        // binding, not the bare view.
        CloudActionBarBinding cloudActionBar = CloudActionBarBinding.bind(cloudActionBarView);
        TextInputLayout accessKeyInputLayout = ViewBindings.findChildViewById(rootView, R.id.access_key_input_layout);
        if (accessKeyInputLayout == null) {
            throw missing(rootView, R.id.access_key_input_layout);
        }
        TextInputEditText accessKeyEditText = ViewBindings.findChildViewById(rootView, R.id.access_key_edit_text);
        if (accessKeyEditText == null) {
            throw missing(rootView, R.id.access_key_edit_text);
        }
        TextInputLayout secretTokenInputLayout = ViewBindings.findChildViewById(rootView, R.id.secret_token_input_layout);
        if (secretTokenInputLayout == null) {
            throw missing(rootView, R.id.secret_token_input_layout);
        }
        TextInputEditText secretTokenEditText = ViewBindings.findChildViewById(rootView, R.id.secret_token_edit_text);
        if (secretTokenEditText == null) {
            throw missing(rootView, R.id.secret_token_edit_text);
        }
        LinearLayout regionPickerLayout = ViewBindings.findChildViewById(rootView, R.id.region_picker_layout);
        if (regionPickerLayout == null) {
            throw missing(rootView, R.id.region_picker_layout);
        }
        TextView regionTextView = ViewBindings.findChildViewById(rootView, R.id.region_text_view);
        if (regionTextView == null) {
            throw missing(rootView, R.id.region_text_view);
        }
        // The bucket field is required in the layout, even though filling it in is optional.
        TextInputEditText specificBucketEditText = ViewBindings.findChildViewById(rootView, R.id.specific_bucket_edit_text);
        if (specificBucketEditText == null) {
            throw missing(rootView, R.id.specific_bucket_edit_text);
        }
        FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, R.id.loading_layout);
        if (loadingLayout == null) {
            throw missing(rootView, R.id.loading_layout);
        }
        // The footer's view is found under the include's id, so the include in the layout must
        // keep the id footer.
        View footerView = ViewBindings.findChildViewById(rootView, R.id.footer);
        if (footerView == null) {
            throw missing(rootView, R.id.footer);
        }
        // The footer's own bind throws if its checkbox or button is missing, naming that id.
        AwsCredentialsFooterBinding footer = AwsCredentialsFooterBinding.bind(footerView);
        // The root is cast to LinearLayout, so a root of another type fails here after all the
        // lookups succeed.
        return new AwsEnterCredentialsBinding((LinearLayout) rootView, cloudActionBar, accessKeyInputLayout, accessKeyEditText, secretTokenInputLayout, secretTokenEditText, regionPickerLayout, regionTextView, specificBucketEditText, loadingLayout, footer);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName turns the numeric id into its full resource name, so the error shows
        // which view is missing.
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
