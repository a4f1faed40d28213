/*
 * Binds an already inflated starter plan panel, exposing its downgrade and stay-on-Pro buttons.
 * There is no inflate method. bind looks up both required buttons in order and throws
 * NullPointerException naming the first missing id, so a constructed binding always holds both.
 * The constructor only stores what bind found.
 */
package app.viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/** Binding of the starter plan part of the end-of-trial screen's bottom panel: downgrade to Starter, or stay on Pro. */
public final class StarterPlanBottomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button downgradeButton;
    @NonNull
    public final Button stayOnProButton;

    private StarterPlanBottomBinding(@NonNull LinearLayout rootView, @NonNull Button downgradeButton, @NonNull Button stayOnProButton) {
        this.rootView = rootView;
        this.downgradeButton = downgradeButton;
        this.stayOnProButton = stayOnProButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The buttons are looked up in a fixed order, so with both ids missing the message names
     * downgrade_button.
     */
    @NonNull
    public static StarterPlanBottomBinding bind(@NonNull View rootView) {
        Button downgradeButton = ViewBindings.findChildViewById(rootView, R.id.downgrade_button);
        if (downgradeButton == null) {
            // getResourceName turns the numeric id into its full resource name, so the message is
            // readable.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.downgrade_button));
        }
        Button stayOnProButton = ViewBindings.findChildViewById(rootView, R.id.stay_on_pro_button);
        if (stayOnProButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.stay_on_pro_button));
        }
        // The root is cast last, after both buttons are found, so a missing button is reported
        // before a wrong root type.
        return new StarterPlanBottomBinding((LinearLayout) rootView, downgradeButton, stayOnProButton);
    }
}
