/*
 * Inflates the end_of_trial_team_trial_started layout, a FrameLayout holding a bottom view, close
 * button, confetti animation and title. The constructor finds those four children by id, and
 * inflate is the only way to create an instance.
 */
package app.viewbinding;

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

/** Binding of the end_of_trial_team_trial_started layout: a team trial started from the end-of-trial screen. */
public final class EndOfTrialIxteLixStartedBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View bottomView;
    @NonNull
    public final Button closeButton;
    @NonNull
    public final LottieAnimationView confetti;
    @NonNull
    public final TextView titleText;

    private EndOfTrialIxteLixStartedBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // Plain findViewById with no null check: each field holds whatever the lookup returned.
        bottomView = rootView.findViewById(R.id.bottom_view);
        closeButton = rootView.findViewById(R.id.close_button);
        confetti = rootView.findViewById(R.id.confetti);
        titleText = rootView.findViewById(R.id.title_text);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EndOfTrialIxteLixStartedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not read: the root is never added to parent here, so a caller that
        // wants it attached must add getRoot itself. parent only supplies LayoutParams.
        return new EndOfTrialIxteLixStartedBinding((FrameLayout) inflater.inflate(R.layout.end_of_trial_team_trial_started, parent, false));
    }
}
