/*
 * Inflates the team_setup_request layout, optionally adds it to the parent, then finds its three
 * buttons by id within the inflated root. The binding is built only when all three exist;
 * otherwise inflate throws one NullPointerException that does not say which button is missing.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/** Binding of the team_setup_request layout: its three choices, by id. */
public final class TeamSetupRequestBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final Button thirdButton;

    /**
     * Private: inflate calls it only after all three buttons are found, so none of these fields is
     * null.
     */
    private TeamSetupRequestBinding(@NonNull LinearLayout rootView, @NonNull Button firstButton, @NonNull Button secondButton, @NonNull Button thirdButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TeamSetupRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout root rather than the parent, so the
        // lookups below search only this layout.
        View root = inflater.inflate(R.layout.team_setup_request, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        Button first = ViewBindings.findChildViewById(root, R.id.first_button);
        Button second = ViewBindings.findChildViewById(root, R.id.second_button);
        Button third = ViewBindings.findChildViewById(root, R.id.third_button);
        // All three lookups run before this single check; since attaching comes first, a throw
        // here leaves the view in the parent.
        if (first == null || second == null || third == null) {
            throw new NullPointerException("Missing required view in team_setup_request");
        }
        return new TeamSetupRequestBinding((LinearLayout) root, first, second, third);
    }
}
