/*
 * Creates a binding for the sign_up_buttons layout, whose root LinearLayout holds two buttons.
 * Both inflate overloads lead into bind, which resolves each button through the required helper,
 * so a binding either carries both buttons or is never built. The one-argument inflate leaves the
 * root detached, while the three-argument one can add it to a parent afterwards.
 */
package databinding;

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

/**
 * Binding of the sign_up_buttons layout: the ways on without an email account.
 */
public final class SignUpButtonsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button continueWithoutAccountButton;

    @NonNull
    public final Button appleSignUpButton;

    private SignUpButtonsBinding(@NonNull LinearLayout rootView, @NonNull Button continueWithoutAccountButton, @NonNull Button appleSignUpButton) {
        this.rootView = rootView;
        this.continueWithoutAccountButton = continueWithoutAccountButton;
        this.appleSignUpButton = appleSignUpButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SignUpButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SignUpButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, even when a parent is given. The parent only supplies layout
        // parameters, and addView below does the attaching, so the root is added once.
        View root = inflater.inflate(R.layout.sign_up_buttons, parent, false);
        if (attachToParent) {
            // With attachToParent true and a null parent this throws NullPointerException, so the
            // flag needs a parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    public static SignUpButtonsBinding bind(@NonNull View rootView) {
        Button continueWithoutAccountButton = required(rootView, R.id.continue_without_account_button);
        // Lookups run in field order, so when both buttons are missing the exception names
        // continue_without_account_button.
        Button appleSignUpButton = required(rootView, R.id.apple_sign_up_button);
        return new SignUpButtonsBinding((LinearLayout) rootView, continueWithoutAccountButton, appleSignUpButton);
    }

    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the int ID into its package:type/name form, which makes the
            // message readable.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
