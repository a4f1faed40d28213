/*
 * Binds the pattern lock screen: info and error texts, the pattern grid, and cancel, confirm and
 * unlock buttons. Both inflate overloads end in bind, which casts the root. The constructor then
 * fetches each view through find, so any absent view stops construction with a
 * NullPointerException. The class does not implement ViewBinding, so getRoot carries no override.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView;

/** Binding of the lock_pattern layout: the pattern grid, its texts and buttons. */
public final class LockPatternBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull public final TextView textInfo;
    @NonNull public final TextView errorText;
    @NonNull public final LockPatternView lockPatternView;
    @NonNull public final Button cancelButton;
    @NonNull public final Button confirmButton;
    @NonNull public final Button unlockButton;

    private LockPatternBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Views are fetched in declaration order, so the first absent one, starting from
        // text_info, is the one named in the exception.
        textInfo = find(rootView, R.id.text_info);
        errorText = find(rootView, R.id.error_text);
        lockPatternView = find(rootView, R.id.lock_pattern_view);
        cancelButton = find(rootView, R.id.cancel_button);
        confirmButton = find(rootView, R.id.confirm_button);
        unlockButton = find(rootView, R.id.unlock_button);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    private static <T extends View> T find(@NonNull View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }

    @NonNull
    public static LockPatternBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException even if every view exists.
        return new LockPatternBinding((LinearLayout) rootView);
    }

    @NonNull
    public static LockPatternBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.lock_pattern, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LockPatternBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent means the root gets no layout params from a parent and is never
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
