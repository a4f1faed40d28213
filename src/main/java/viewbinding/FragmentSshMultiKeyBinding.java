/*
 * Inflates the fragment_ssh_multi_key layout and keeps typed references to eleven views, each
 * found by id from the CoordinatorLayout root in the constructor. The fields cover the label in
 * edit and view form, the public key list, progress and error text, and two action buttons.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.server.auditor.ssh.client.R;

/** Binding of the fragment_ssh_multi_key layout. */
public final class FragmentSshMultiKeyBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;
    /**
     * A CoordinatorLayout found by id, held apart from rootView, which is what getRoot returns.
     */
    @NonNull
    public final CoordinatorLayout contentLayout;
    /**
     * Typed as plain View, so only View methods such as visibility are available without a cast.
     */
    @NonNull
    public final View editLabelLayout;
    @NonNull
    public final View viewLabelLayout;
    @NonNull
    public final EditText labelEditText;
    @NonNull
    public final TextView labelTextView;
    @NonNull
    public final RecyclerView publicKeysList;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView progressLabel;
    @NonNull
    public final TextView errorLabel;
    @NonNull
    public final Button copyKeysButton;
    @NonNull
    public final Button exportSnippetButton;

    /**
     * Private: only inflate calls it, once the root has been inflated.
     */
    private FragmentSshMultiKeyBinding(@NonNull CoordinatorLayout rootView) {
        this.rootView = rootView;
        contentLayout = rootView.findViewById(R.id.content_layout);
        editLabelLayout = rootView.findViewById(R.id.edit_label_layout);
        viewLabelLayout = rootView.findViewById(R.id.view_label_layout);
        labelEditText = rootView.findViewById(R.id.label_edit_text);
        labelTextView = rootView.findViewById(R.id.label_text_view);
        publicKeysList = rootView.findViewById(R.id.public_keys_list);
        progressBar = rootView.findViewById(R.id.progress_bar);
        progressLabel = rootView.findViewById(R.id.progress_label);
        errorLabel = rootView.findViewById(R.id.error_label);
        copyKeysButton = rootView.findViewById(R.id.copy_keys_button);
        exportSnippetButton = rootView.findViewById(R.id.export_snippet_button);
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSshMultiKeyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout root itself, which the cast needs to be a
        // CoordinatorLayout; the parent, if any, still supplies layout params.
        CoordinatorLayout root = (CoordinatorLayout) inflater.inflate(R.layout.fragment_ssh_multi_key, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return new FragmentSshMultiKeyBinding(root);
    }
}
