/*
 * Wraps the aws_attaching_layout layout: the root is a LinearLayout, and it holds a
 * TextInputLayout and its edit text for the access key, and the same pair for the secret key. bind
 * is the only way in; it looks up all four views under the given root and then builds the binding.
 * The fields are final and set once, so a binding always points at the views it was built with.
 */
package app.viewbinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the aws_attaching_layout layout (the access and secret key fields).
 */
public final class AwsAttachingLayoutBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputLayout accessKeyLayout;

    @NonNull
    public final TextInputEditText editForAccessKey;

    @NonNull
    public final TextInputLayout secretKeyLayout;

    @NonNull
    public final TextInputEditText editForSecretKey;

    private AwsAttachingLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout accessKeyLayout, @NonNull TextInputEditText editForAccessKey, @NonNull TextInputLayout secretKeyLayout, @NonNull TextInputEditText editForSecretKey) {
        this.rootView = rootView;
        this.accessKeyLayout = accessKeyLayout;
        this.editForAccessKey = editForAccessKey;
        this.secretKeyLayout = secretKeyLayout;
        this.editForSecretKey = editForSecretKey;
    }

    @NonNull
    public static AwsAttachingLayoutBinding bind(@NonNull View rootView) {
        // All four lookups run before any check, so the bind fails as a whole if any of them is
        // missing.
        TextInputLayout accessKeyLayout = ViewBindings.findChildViewById(rootView, R.id.access_key_layout);
        TextInputEditText editForAccessKey = ViewBindings.findChildViewById(rootView, R.id.edit_for_access_key);
        TextInputLayout secretKeyLayout = ViewBindings.findChildViewById(rootView, R.id.secret_key_layout);
        TextInputEditText editForSecretKey = ViewBindings.findChildViewById(rootView, R.id.edit_for_secret_key);
        // The message names the layout but not which of the four views is missing.
        if (accessKeyLayout == null || editForAccessKey == null || secretKeyLayout == null || editForSecretKey == null) {
            throw new NullPointerException("Missing required view in aws_attaching_layout");
        }
        // The cast throws ClassCastException if the root is not a LinearLayout.
        return new AwsAttachingLayoutBinding((LinearLayout) rootView, accessKeyLayout, editForAccessKey, secretKeyLayout, editForSecretKey);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
