/*
 * Exposes the error step's title, error text, footer text and retry button. inflate creates the
 * layout, casts the root to LinearLayout and adds it to parent when attachToParent is true. The
 * constructor then resolves each child once by id, so the host sets the texts and the retry
 * listener through the fields.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;


import com.server.auditor.ssh.client.R;

/** Binding of the snippet_error layout: a step of the connection flow. */
public final class SnippetErrorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView connectionFlowTitle;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final TextView footerText;
    /**
     * The only action view on this step; it is found by retry_button like the text views, with no
     * null check.
     */
    @NonNull
    public final Button retryButton;

    private SnippetErrorBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        connectionFlowTitle = rootView.findViewById(R.id.connection_flow_title);
        errorText = rootView.findViewById(R.id.error_text);
        footerText = rootView.findViewById(R.id.footer_text);
        retryButton = rootView.findViewById(R.id.retry_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it
     * without a check.
     */
    @NonNull
    public static SnippetErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The cast runs before attaching, so a root of the wrong type fails before parent is
        // changed.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.snippet_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SnippetErrorBinding(root);
    }
}
