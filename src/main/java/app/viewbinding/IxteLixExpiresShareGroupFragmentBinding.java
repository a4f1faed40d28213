/*
 * Binds the screen that asks for a group name and offers to share that group, with a subtitle and
 * a close button. inflate builds the layout using the parent only for layout params. The
 * constructor then finds each view by id.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Binding of the team_trial_expires_share_group_fragment layout: the group to share before the team trial ends. */
public final class IxteLixExpiresShareGroupFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final EditText groupNameEditField;
    @NonNull
    public final Button shareGroupButton;
    @NonNull
    public final Button closeButton;

    /**
     * Lookups use findViewById without checks, so each of the four ids must be in the layout or
     * its field is left null.
     */
    private IxteLixExpiresShareGroupFragmentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        subtitle = rootView.findViewById(R.id.subtitle);
        groupNameEditField = rootView.findViewById(R.id.group_name_edit_field);
        shareGroupButton = rootView.findViewById(R.id.share_group_button);
        closeButton = rootView.findViewById(R.id.close_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IxteLixExpiresShareGroupFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false keeps the returned root detached; the parent only supplies layout
        // params. The cast requires a LinearLayout root.
        return new IxteLixExpiresShareGroupFragmentBinding((LinearLayout) inflater.inflate(R.layout.team_trial_expires_share_group_fragment, parent, false));
    }
}
