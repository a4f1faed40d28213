/*
 * Holds the views of the team_trial_successfully_extended_screen layout so callers reach them as
 * fields instead of looking them up. inflate builds the view tree from the layout and hands its
 * root to the private constructor. The constructor finds each child by id once and stores it.
 * getRoot returns that same root. Every field is final and set only in the constructor, so a
 * binding describes exactly one inflated tree.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.server.auditor.ssh.client.R;

/** Binding of the team_trial_successfully_extended_screen layout: a granted team-trial extension. */
public final class TeamTrialSuccessfullyExtendedScreenBinding implements ViewBinding {
    /**
     * Kept private; getRoot is the only way out, and it is typed as FrameLayout rather than plain
     * View.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View bottomContainer;
    @NonNull
    public final Button continueButton;
    @NonNull
    public final LottieAnimationView confettiView;
    @NonNull
    public final TextView extendedByDateInfo;
    @NonNull
    public final TextView trialExtendedByDaysText;

    /**
     * Each lookup searches rootView's subtree by id and runs once here, so later reads are plain
     * field accesses.
     */
    private TeamTrialSuccessfullyExtendedScreenBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        bottomContainer = rootView.findViewById(R.id.bottom_container);
        continueButton = rootView.findViewById(R.id.continue_button);
        confettiView = rootView.findViewById(R.id.confetti_view);
        extendedByDateInfo = rootView.findViewById(R.id.extended_by_date_info);
        trialExtendedByDaysText = rootView.findViewById(R.id.trial_extended_by_days_text);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The inflated root is cast to FrameLayout, so the layout's root element must be a FrameLayout
     * or the cast throws ClassCastException.
     */
    @NonNull
    public static TeamTrialSuccessfullyExtendedScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return new TeamTrialSuccessfullyExtendedScreenBinding((FrameLayout) inflater.inflate(R.layout.team_trial_successfully_extended_screen, parent, false));
    }
}
