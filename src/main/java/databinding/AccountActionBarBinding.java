/*
 * Ties the account action bar's layout to typed fields. inflate builds the view tree and passes
 * its root to bind, which looks up six child views by id and hands them, with the root, to the
 * private constructor. A missing view stops binding with an exception, so a returned binding has
 * every field set. AccountStartScreenBinding calls bind on the action bar included in its own
 * layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.facebook.drawee.view.SimpleDraweeView;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the account_action_bar layout: the views the code looks up, by id.
 */
public final class AccountActionBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView actionBarBackButton;

    @NonNull
    public final SimpleDraweeView avatar;

    @NonNull
    public final TextView firstLetter;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final ImageView actionBarCustomRightButton;

    private AccountActionBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView actionBarBackButton, @NonNull SimpleDraweeView avatar, @NonNull TextView firstLetter, @NonNull TextView title, @NonNull TextView subtitle, @NonNull ImageView actionBarCustomRightButton) {
        this.rootView = rootView;
        this.actionBarBackButton = actionBarBackButton;
        this.avatar = avatar;
        this.firstLetter = firstLetter;
        this.title = title;
        this.subtitle = subtitle;
        this.actionBarCustomRightButton = actionBarCustomRightButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountActionBarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ params in the root's XML are not applied, which is how
        // LayoutInflater behaves without a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountActionBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false even when attaching, so the parent only supplies layout params and the
        // view is added below. attachToParent true needs a non-null parent, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.account_action_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    public static AccountActionBarBinding bind(@NonNull View rootView) {
        // The lookups run in field order, so when several ids are absent the exception names the
        // first one in this list.
        ImageView actionBarBackButton = required(rootView, R.id.action_bar_back_button);
        SimpleDraweeView avatar = required(rootView, R.id.avatar);
        TextView firstLetter = required(rootView, R.id.first_letter);
        TextView title = required(rootView, R.id.title);
        TextView subtitle = required(rootView, R.id.subtitle);
        ImageView actionBarCustomRightButton = required(rootView, R.id.action_bar_custom_right_button);
        // The root must be a LinearLayout, or the cast throws ClassCastException. The account
        // start screen passes the view it finds under its action_bar id.
        return new AccountActionBarBinding((LinearLayout) rootView, actionBarBackButton, avatar, firstLetter, title, subtitle, actionBarCustomRightButton);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Searches under the root for the id. A null result means the layout lacks this view.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
