/*
 * Holds the views of the confirm_access_pop_up layout: avatar image and initials, member name, a
 * progress view, an error text and the confirm and remind-later buttons. inflate creates the tree
 * and passes it to bind, which finds each view by id and returns the binding only when all seven
 * exist. The class does not implement ViewBinding, so it cannot be passed where that interface is
 * expected.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

/**
 * Binding of the confirm_access_pop_up layout, holds references to all required views.
 */
public final class ConfirmAccessPopUpBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SimpleDraweeView avatar;

    @NonNull
    public final TextView avatarInitials;

    @NonNull
    public final ProgressButton confirmButton;

    @NonNull
    public final TextView errorMessage;

    /**
     * Typed as plain View, so callers get no widget-specific methods on it without a cast.
     */
    @NonNull
    public final View memberEmailProgress;

    @NonNull
    public final TextView memberUsername;

    @NonNull
    public final MaterialButton remindLaterButton;

    private ConfirmAccessPopUpBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView avatar, @NonNull TextView avatarInitials, @NonNull ProgressButton confirmButton, @NonNull TextView errorMessage, @NonNull View memberEmailProgress, @NonNull TextView memberUsername, @NonNull MaterialButton remindLaterButton) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.avatarInitials = avatarInitials;
        this.confirmButton = confirmButton;
        this.errorMessage = errorMessage;
        this.memberEmailProgress = memberEmailProgress;
        this.memberUsername = memberUsername;
        this.remindLaterButton = remindLaterButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConfirmAccessPopUpBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand with no parent: the root gets no LayoutParams from a parent and is never
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConfirmAccessPopUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated unattached; a non-null root only supplies LayoutParams here.
        View view = inflater.inflate(R.layout.confirm_access_pop_up, root, false);
        if (attachToRoot) {
            // root is dereferenced, so attachToRoot true requires a non-null root.
            root.addView(view);
        }
        return bind(view);
    }

    /** The first required view not found is reported by name. */
    @NonNull
    public static ConfirmAccessPopUpBinding bind(@NonNull View rootView) {
        // id always holds the id currently being searched, so when a lookup fails it still names
        // that view after control falls out of the nested ifs. For example, if avatar and
        // avatar_initials are found but confirm_button is not, id equals R.id.confirm_button when
        // the message is built.
        int id = R.id.avatar;
        SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
        if (avatar != null) {
            id = R.id.avatar_initials;
            TextView avatarInitials = ViewBindings.findChildViewById(rootView, id);
            if (avatarInitials != null) {
                id = R.id.confirm_button;
                ProgressButton confirmButton = ViewBindings.findChildViewById(rootView, id);
                if (confirmButton != null) {
                    id = R.id.error_message;
                    TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
                    if (errorMessage != null) {
                        id = R.id.member_email_progress;
                        View memberEmailProgress = ViewBindings.findChildViewById(rootView, id);
                        if (memberEmailProgress != null) {
                            id = R.id.member_username;
                            TextView memberUsername = ViewBindings.findChildViewById(rootView, id);
                            if (memberUsername != null) {
                                id = R.id.remind_later_button;
                                MaterialButton remindLaterButton = ViewBindings.findChildViewById(rootView, id);
                                if (remindLaterButton != null) {
                                    // Reached only when all seven lookups succeeded; the cast
                                    // requires the root to be a ConstraintLayout.
                                    return new ConfirmAccessPopUpBinding((ConstraintLayout) rootView, avatar, avatarInitials, confirmButton, errorMessage, memberEmailProgress, memberUsername, remindLaterButton);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, since the success path returns earlier.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
