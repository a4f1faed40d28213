/*
 * Binds the fragment_aws_credentials layout: a nested binding for the included
 * aws_attaching_layout, the bucket name field and its input layout, and region and info buttons.
 * inflate builds the tree and passes it to bind. bind looks up all five views first and only then
 * checks them. The included layout is turned into its own binding by
 * AwsAttachingLayoutBinding.bind, so its views are resolved before this binding is built.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the fragment_aws_credentials layout, the older AWS credentials form.
 */
public final class FragmentAwsCredentialsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AwsAttachingLayoutBinding awsAttachingLayout;

    @NonNull
    public final TextInputLayout specificBucketLayout;

    @NonNull
    public final TextInputEditText specificBucketEdit;

    @NonNull
    public final MaterialButton regionButton;

    @NonNull
    public final MaterialButton infoButton;

    private FragmentAwsCredentialsBinding(@NonNull LinearLayout rootView, @NonNull AwsAttachingLayoutBinding awsAttachingLayout, @NonNull TextInputLayout specificBucketLayout, @NonNull TextInputEditText specificBucketEdit, @NonNull MaterialButton regionButton, @NonNull MaterialButton infoButton) {
        this.rootView = rootView;
        this.awsAttachingLayout = awsAttachingLayout;
        this.specificBucketLayout = specificBucketLayout;
        this.specificBucketEdit = specificBucketEdit;
        this.regionButton = regionButton;
        this.infoButton = infoButton;
    }

    @NonNull
    public static FragmentAwsCredentialsBinding bind(@NonNull View rootView) {
        // The included layout is found as a plain View here and converted into its own binding at
        // the end.
        View attaching = ViewBindings.findChildViewById(rootView, R.id.aws_attaching_layout);
        TextInputLayout specificBucketLayout = ViewBindings.findChildViewById(rootView, R.id.specific_bucket_layout);
        TextInputEditText specificBucketEdit = ViewBindings.findChildViewById(rootView, R.id.specific_bucket_edit);
        MaterialButton regionButton = ViewBindings.findChildViewById(rootView, R.id.region_button);
        MaterialButton infoButton = ViewBindings.findChildViewById(rootView, R.id.info_button);
        // All lookups run before this single check, and the message names no id, so a failure does
        // not say which of the five views is absent.
        if (attaching == null || specificBucketLayout == null || specificBucketEdit == null || regionButton == null || infoButton == null) {
            throw new NullPointerException("Missing required view in fragment_aws_credentials");
        }
        // AwsAttachingLayoutBinding.bind runs only after every check has passed; the cast requires
        // the root to be a LinearLayout.
        return new FragmentAwsCredentialsBinding((LinearLayout) rootView, AwsAttachingLayoutBinding.bind(attaching), specificBucketLayout, specificBucketEdit, regionButton, infoButton);
    }

    @NonNull
    public static FragmentAwsCredentialsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_aws_credentials, parent, false);
        // parent is dereferenced, so attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
