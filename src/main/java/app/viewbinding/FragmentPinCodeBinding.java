/*
 * Binds the fragment_pin_code layout through one constructor that resolves twenty-seven views by
 * id with the find helper. Both inflate overloads lead to bind, which casts the root to
 * LinearLayout and constructs the binding. Construction either finds every view or throws. The
 * class does not implement ViewBinding.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/**
 * Binding of the fragment_pin_code layout: the PIN keypad, six dots with their underlines, the
 * title, the error text, the master-password button and the fingerprint icon.
 */
public final class FragmentPinCodeBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Digit keys 0 to 9; each field's index matches the resource id it is bound to.
     */
    @NonNull public final Button buttonNumPin0;
    @NonNull public final Button buttonNumPin1;
    @NonNull public final Button buttonNumPin2;
    @NonNull public final Button buttonNumPin3;
    @NonNull public final Button buttonNumPin4;
    @NonNull public final Button buttonNumPin5;
    @NonNull public final Button buttonNumPin6;
    @NonNull public final Button buttonNumPin7;
    @NonNull public final Button buttonNumPin8;
    @NonNull public final Button buttonNumPin9;
    @NonNull public final Button buttonBackSpace;
    /**
     * Six dots and six underlines, numbered 1 to 6, each bound to the id of the same name.
     */
    @NonNull public final ImageView imageDot1;
    @NonNull public final ImageView imageDot2;
    @NonNull public final ImageView imageDot3;
    @NonNull public final ImageView imageDot4;
    @NonNull public final ImageView imageDot5;
    @NonNull public final ImageView imageDot6;
    @NonNull public final View dotUnderline1;
    @NonNull public final View dotUnderline2;
    @NonNull public final View dotUnderline3;
    @NonNull public final View dotUnderline4;
    @NonNull public final View dotUnderline5;
    @NonNull public final View dotUnderline6;
    @NonNull public final TextView titleText;
    @NonNull public final TextView textError;
    @NonNull public final Button masterPasswordButton;
    @NonNull public final ImageView fingerprintView;

    private FragmentPinCodeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Order matters only for errors: views are searched top to bottom, so when several are
        // absent the message names the earliest, for example buttonNumPin0 before imageDot3.
        buttonNumPin0 = find(rootView, R.id.buttonNumPin0);
        buttonNumPin1 = find(rootView, R.id.buttonNumPin1);
        buttonNumPin2 = find(rootView, R.id.buttonNumPin2);
        buttonNumPin3 = find(rootView, R.id.buttonNumPin3);
        buttonNumPin4 = find(rootView, R.id.buttonNumPin4);
        buttonNumPin5 = find(rootView, R.id.buttonNumPin5);
        buttonNumPin6 = find(rootView, R.id.buttonNumPin6);
        buttonNumPin7 = find(rootView, R.id.buttonNumPin7);
        buttonNumPin8 = find(rootView, R.id.buttonNumPin8);
        buttonNumPin9 = find(rootView, R.id.buttonNumPin9);
        buttonBackSpace = find(rootView, R.id.buttonBackSpace);
        imageDot1 = find(rootView, R.id.imageDot1);
        imageDot2 = find(rootView, R.id.imageDot2);
        imageDot3 = find(rootView, R.id.imageDot3);
        imageDot4 = find(rootView, R.id.imageDot4);
        imageDot5 = find(rootView, R.id.imageDot5);
        imageDot6 = find(rootView, R.id.imageDot6);
        dotUnderline1 = find(rootView, R.id.dotUnderline1);
        dotUnderline2 = find(rootView, R.id.dotUnderline2);
        dotUnderline3 = find(rootView, R.id.dotUnderline3);
        dotUnderline4 = find(rootView, R.id.dotUnderline4);
        dotUnderline5 = find(rootView, R.id.dotUnderline5);
        dotUnderline6 = find(rootView, R.id.dotUnderline6);
        titleText = find(rootView, R.id.titleText);
        textError = find(rootView, R.id.textError);
        masterPasswordButton = find(rootView, R.id.masterPasswordButton);
        fingerprintView = find(rootView, R.id.fingerprintView);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    private static <T extends View> T find(@NonNull View rootView, int id) {
        // T is inferred from the field being assigned, so a view whose class does not match fails
        // at that assignment with ClassCastException rather than here.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }

    @NonNull
    public static FragmentPinCodeBinding bind(@NonNull View rootView) {
        // The cast requires the root to be a LinearLayout; any other type throws
        // ClassCastException.
        return new FragmentPinCodeBinding((LinearLayout) rootView);
    }

    @NonNull
    public static FragmentPinCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated unattached; a non-null root only supplies LayoutParams.
        View view = inflater.inflate(R.layout.fragment_pin_code, root, false);
        if (attachToRoot) {
            // root is dereferenced, so attachToRoot true requires a non-null root.
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentPinCodeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root gets no LayoutParams from inflation and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
