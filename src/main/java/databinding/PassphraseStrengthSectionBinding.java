/*
 * Gives typed access to the passphrase_strength_section views: a StrengthMeter, a warning text,
 * two suggestion texts, an info text, a check button and a progress bar. bind resolves every id
 * into locals in a fixed order and only then constructs the binding, so a missing id leaves no
 * partial object. Other bindings call bind on an included view that has this layout's root, and
 * inflate covers standalone use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.StrengthMeter;

/**
 * Binding of the passphrase_strength_section layout: strength meter, zxcvbn feedback and the breach check.
 */
public final class PassphraseStrengthSectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final StrengthMeter strengthMeter;

    @NonNull
    public final TextView passwordStrengthWarning;

    @NonNull
    public final TextView passwordStrengthSuggestion1;

    @NonNull
    public final TextView passwordStrengthSuggestion2;

    @NonNull
    public final TextView hibpInfo;

    @NonNull
    public final Button checkPasswordHibpEvents;

    @NonNull
    public final ProgressBar hibpCheckingProgress;

    /**
     * Stores views that bind has already found; it does no lookups itself.
     */
    private PassphraseStrengthSectionBinding(@NonNull LinearLayout rootView, @NonNull StrengthMeter strengthMeter, @NonNull TextView passwordStrengthWarning, @NonNull TextView passwordStrengthSuggestion1, @NonNull TextView passwordStrengthSuggestion2, @NonNull TextView hibpInfo, @NonNull Button checkPasswordHibpEvents, @NonNull ProgressBar hibpCheckingProgress) {
        this.rootView = rootView;
        this.strengthMeter = strengthMeter;
        this.passwordStrengthWarning = passwordStrengthWarning;
        this.passwordStrengthSuggestion1 = passwordStrengthSuggestion1;
        this.passwordStrengthSuggestion2 = passwordStrengthSuggestion2;
        this.hibpInfo = hibpInfo;
        this.checkPasswordHibpEvents = checkPasswordHibpEvents;
        this.hibpCheckingProgress = hibpCheckingProgress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent means the root gets no parent-derived layout params and is attached nowhere.
     */
    @NonNull
    public static PassphraseStrengthSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PassphraseStrengthSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build fitting layout params. Attaching is
        // left to the flag, and a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.passphrase_strength_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    public static PassphraseStrengthSectionBinding bind(@NonNull View rootView) {
        // The order sets which id is named on failure. With strength_meter and hibp_info both
        // absent, the message names strength_meter.
        StrengthMeter strengthMeter = required(rootView, R.id.strength_meter);
        TextView passwordStrengthWarning = required(rootView, R.id.password_strength_warning);
        TextView passwordStrengthSuggestion1 = required(rootView, R.id.password_strength_suggestion1);
        TextView passwordStrengthSuggestion2 = required(rootView, R.id.password_strength_suggestion2);
        TextView hibpInfo = required(rootView, R.id.hibp_info);
        Button checkPasswordHibpEvents = required(rootView, R.id.check_password_hibp_events);
        ProgressBar hibpCheckingProgress = required(rootView, R.id.hibp_checking_progress);
        // The root must be a LinearLayout. The cast comes after the lookups, so a missing view is
        // reported before a wrong root type.
        return new PassphraseStrengthSectionBinding((LinearLayout) rootView, strengthMeter, passwordStrengthWarning, passwordStrengthSuggestion1, passwordStrengthSuggestion2, hibpInfo, checkPasswordHibpEvents, hibpCheckingProgress);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Looks among the root's descendants and yields null when none has the id, which becomes
        // the NullPointerException below.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
