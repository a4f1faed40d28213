/*
 * Wraps the review sheet layout and exposes its three buttons, found once by id when inflate
 * builds the binding; there is no bind for an existing view.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Binding of the survey_bottom_sheet layout: the ask-to-leave-a-review sheet. */
public final class SurveyBottomSheetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Button primaryButton;
    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final Button dismissButton;

    private SurveyBottomSheetBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        // findViewById searches the whole tree below the root and the result is stored unchecked,
        // so a layout missing one of these ids leaves that field null.
        primaryButton = rootView.findViewById(R.id.survey_primary_button);
        secondaryButton = rootView.findViewById(R.id.survey_secondary_button);
        dismissButton = rootView.findViewById(R.id.survey_dismiss_button);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveyBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must place the root into its
        // container.
        return new SurveyBottomSheetBinding((ConstraintLayout) inflater.inflate(R.layout.survey_bottom_sheet, null, false));
    }
}
