/*
 * Looks up the views of the access_confirmation_notification_layout layout by ID and keeps them as
 * typed final fields, so callers can reach each view without their own findViewById calls and
 * casts. A caller either inflates the layout through inflate, which passes the new view to bind,
 * or hands an already inflated view straight to bind. bind checks each of the ten required IDs in
 * a fixed order and builds the object only when all of them are found. Otherwise it throws and no
 * binding is returned, so a constructed instance never holds a null view.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

/**
 * Binding of the access_confirmation_notification_layout layout,
 * holds references to all required views.
 */
public final class AccessConfirmationNotificationBinding {
    /**
     * The layout's outermost view, returned by getRoot; it is the same object bind received, cast
     * to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView additionalInfo;

    @NonNull
    public final Guideline endGuideline;

    @NonNull
    public final AppCompatTextView firstLetter;

    /**
     * Typed as the app's ProgressButton, so the view with grant_access_to_team_data_button must be
     * that class or a subclass; any other class throws ClassCastException at the assignment in
     * bind.
     */
    @NonNull
    public final ProgressButton grantAccessToTeamDataButton;

    @NonNull
    public final AppCompatTextView memberEmail;

    /**
     * A Fresco SimpleDraweeView; the binding only finds it and sets no image.
     */
    @NonNull
    public final SimpleDraweeView memberIcon;

    @NonNull
    public final AppCompatImageView notificationNewIndicator;

    @NonNull
    public final AppCompatTextView notificationTime;

    @NonNull
    public final AppCompatTextView notificationTitle;

    @NonNull
    public final Guideline startGuideline;

    /**
     * Private so that bind is the only way to build an instance; it stores the references without
     * checks because bind has already rejected every null.
     */
    private AccessConfirmationNotificationBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView additionalInfo, @NonNull Guideline endGuideline, @NonNull AppCompatTextView firstLetter, @NonNull ProgressButton grantAccessToTeamDataButton, @NonNull AppCompatTextView memberEmail, @NonNull SimpleDraweeView memberIcon, @NonNull AppCompatImageView notificationNewIndicator, @NonNull AppCompatTextView notificationTime, @NonNull AppCompatTextView notificationTitle, @NonNull Guideline startGuideline) {
        this.rootView = rootView;
        this.additionalInfo = additionalInfo;
        this.endGuideline = endGuideline;
        this.firstLetter = firstLetter;
        this.grantAccessToTeamDataButton = grantAccessToTeamDataButton;
        this.memberEmail = memberEmail;
        this.memberIcon = memberIcon;
        this.notificationNewIndicator = notificationNewIndicator;
        this.notificationTime = notificationTime;
        this.notificationTitle = notificationTitle;
        this.startGuideline = startGuideline;
    }

    @NonNull
    public static AccessConfirmationNotificationBinding bind(@NonNull View rootView) {
        // id holds the ID being searched. It is set before each lookup so that, when a lookup
        // returns null, the code after the nested ifs knows which view was missing. Example: if
        // first_letter is absent, id equals R.id.first_letter, the seven lookups after it never
        // run, and the exception names that ID.
        int id;
        id = R.id.additional_info;
        AppCompatTextView additionalInfo = ViewBindings.findChildViewById(rootView, R.id.additional_info);
        if (additionalInfo != null) {
            id = R.id.end_guideline;
            Guideline endGuideline = ViewBindings.findChildViewById(rootView, R.id.end_guideline);
            if (endGuideline != null) {
                id = R.id.first_letter;
                AppCompatTextView firstLetter = ViewBindings.findChildViewById(rootView, R.id.first_letter);
                if (firstLetter != null) {
                    id = R.id.grant_access_to_team_data_button;
                    ProgressButton grantAccessToTeamDataButton = ViewBindings.findChildViewById(rootView, R.id.grant_access_to_team_data_button);
                    if (grantAccessToTeamDataButton != null) {
                        id = R.id.member_email;
                        AppCompatTextView memberEmail = ViewBindings.findChildViewById(rootView, R.id.member_email);
                        if (memberEmail != null) {
                            id = R.id.member_icon;
                            SimpleDraweeView memberIcon = ViewBindings.findChildViewById(rootView, R.id.member_icon);
                            if (memberIcon != null) {
                                id = R.id.notification_new_indicator;
                                AppCompatImageView notificationNewIndicator = ViewBindings.findChildViewById(rootView, R.id.notification_new_indicator);
                                if (notificationNewIndicator != null) {
                                    id = R.id.notification_time;
                                    AppCompatTextView notificationTime = ViewBindings.findChildViewById(rootView, R.id.notification_time);
                                    if (notificationTime != null) {
                                        id = R.id.notification_title;
                                        AppCompatTextView notificationTitle = ViewBindings.findChildViewById(rootView, R.id.notification_title);
                                        if (notificationTitle != null) {
                                            id = R.id.start_guideline;
                                            Guideline startGuideline = ViewBindings.findChildViewById(rootView, R.id.start_guideline);
                                            if (startGuideline != null) {
                                                // Reached only when all ten lookups succeeded. The
                                                // cast assumes the given root is a ConstraintLayout;
                                                // any other root type throws ClassCastException here
                                                // instead of the missing-view error.
                                                return new AccessConfirmationNotificationBinding((ConstraintLayout) rootView, additionalInfo, endGuideline, firstLetter, grantAccessToTeamDataButton, memberEmail, memberIcon, notificationNewIndicator, notificationTime, notificationTitle, startGuideline);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its full resource name, so the message can be
        // read without looking up the number.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is a NullPointerException, so a caller that wants to recover from a
        // mismatched layout must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AccessConfirmationNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Always inflates with attachToRoot false. root still supplies matching layout params, and
        // the call returns the layout's own root view, which is what bind needs. Attaching is done
        // by hand below.
        View view = inflater.inflate(R.layout.access_confirmation_notification_layout, root, false);
        if (attachToRoot) {
            // When attachToRoot is true, root must be non-null despite its @Nullable mark, because
            // addView is called on it.
            root.addView(view);
        }
        // bind runs after the view has been added, so a missing view throws while the view is
        // already attached to root.
        return bind(view);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the stored ConstraintLayout, the view a caller places in or reads from its
        // hierarchy.
        return rootView;
    }
}
