/*
 * Binds the rate-us sheet: a title, a subtitle, a close button, three primary option buttons and
 * two secondary option buttons. inflate takes only an inflater, inflates without a parent and
 * wraps the ConstraintLayout root. The constructor then resolves the eight child views once by id.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.server.auditor.ssh.client.R;

/** Binding of the rate_us_bottom_sheet layout: the rate-us prompt. */
public final class RateUsBottomSheetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Field names drop the rate_us_ prefix of their ids: titleText is found as rate_us_title, and
     * optionOneButton as rate_us_option_one.
     */
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final Button closeButton;
    @NonNull
    public final Button optionOneButton;
    @NonNull
    public final Button optionTwoButton;
    @NonNull
    public final Button optionThreeButton;
    @NonNull
    public final Button secondaryOptionOneButton;
    @NonNull
    public final Button secondaryOptionTwoButton;

    /**
     * No null checks follow the lookups, so an id absent from the layout leaves its field null.
     */
    private RateUsBottomSheetBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        titleText = rootView.findViewById(R.id.rate_us_title);
        subtitleText = rootView.findViewById(R.id.rate_us_subtitle);
        closeButton = rootView.findViewById(R.id.rate_us_close_button);
        optionOneButton = rootView.findViewById(R.id.rate_us_option_one);
        optionTwoButton = rootView.findViewById(R.id.rate_us_option_two);
        optionThreeButton = rootView.findViewById(R.id.rate_us_option_three);
        secondaryOptionOneButton = rootView.findViewById(R.id.rate_us_secondary_option_one);
        secondaryOptionTwoButton = rootView.findViewById(R.id.rate_us_secondary_option_two);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has no container to build layout parameters from, so the
     * layout_ attributes on the XML root are dropped. The cast requires a ConstraintLayout root.
     */
    @NonNull
    public static RateUsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return new RateUsBottomSheetBinding((ConstraintLayout) inflater.inflate(R.layout.rate_us_bottom_sheet, null, false));
    }
}
