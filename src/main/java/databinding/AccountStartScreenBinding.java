/*
 * Binds the account start screen's layout to typed fields the same way the action bar binding
 * does: inflate builds the tree and calls bind, which finds each view by id and passes them all to
 * the private constructor. The action bar comes first and is bound through
 * AccountActionBarBinding.bind, so its six views are checked before any of this screen's own. Any
 * missing view throws, so a returned binding has all eighteen public fields set.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/**
 * Binding of the account_start_screen layout: the views the code looks up, by id.
 * The action bar is an included layout with its own binding.
 */
public final class AccountStartScreenBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is a nested binding, not a view. Its root is the view with id action_bar, reached
     * through actionBar.getRoot().
     */
    @NonNull
    public final AccountActionBarBinding actionBar;

    @NonNull
    public final TextView subscriptionTitle;

    @NonNull
    public final TextView expireInfoLabel;

    @NonNull
    public final TextView oneLineSubscriptionInfoLabel;

    @NonNull
    public final LinearLayout upgradeButtonLayout;

    @NonNull
    public final ImageView upgradeButtonImage;

    @NonNull
    public final MaterialButton manageSubscriptionButton;

    @NonNull
    public final MaterialButton restoreSubscriptionButton;

    @NonNull
    public final TextView verifyEmailItem;

    @NonNull
    public final TextView change2faStateItem;

    @NonNull
    public final LinearLayout syncKeysItem;

    @NonNull
    public final TextView syncKeysTitle;

    /**
     * Typed as SwitchCompat, so the sync_keys_switch view must be one. A different view class
     * there makes the assignment in bind throw ClassCastException.
     */
    @NonNull
    public final SwitchCompat syncKeysSwitch;

    @NonNull
    public final TextView changeEmailItem;

    @NonNull
    public final TextView changePasswordItem;

    @NonNull
    public final TextView devicesItem;

    @NonNull
    public final TextView reloadDataItem;

    @NonNull
    public final TextView logoutItem;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private AccountStartScreenBinding(@NonNull LinearLayout rootView, @NonNull AccountActionBarBinding actionBar, @NonNull TextView subscriptionTitle, @NonNull TextView expireInfoLabel, @NonNull TextView oneLineSubscriptionInfoLabel, @NonNull LinearLayout upgradeButtonLayout, @NonNull ImageView upgradeButtonImage, @NonNull MaterialButton manageSubscriptionButton, @NonNull MaterialButton restoreSubscriptionButton, @NonNull TextView verifyEmailItem, @NonNull TextView change2faStateItem, @NonNull LinearLayout syncKeysItem, @NonNull TextView syncKeysTitle, @NonNull SwitchCompat syncKeysSwitch, @NonNull TextView changeEmailItem, @NonNull TextView changePasswordItem, @NonNull TextView devicesItem, @NonNull TextView reloadDataItem, @NonNull TextView logoutItem) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.subscriptionTitle = subscriptionTitle;
        this.expireInfoLabel = expireInfoLabel;
        this.oneLineSubscriptionInfoLabel = oneLineSubscriptionInfoLabel;
        this.upgradeButtonLayout = upgradeButtonLayout;
        this.upgradeButtonImage = upgradeButtonImage;
        this.manageSubscriptionButton = manageSubscriptionButton;
        this.restoreSubscriptionButton = restoreSubscriptionButton;
        this.verifyEmailItem = verifyEmailItem;
        this.change2faStateItem = change2faStateItem;
        this.syncKeysItem = syncKeysItem;
        this.syncKeysTitle = syncKeysTitle;
        this.syncKeysSwitch = syncKeysSwitch;
        this.changeEmailItem = changeEmailItem;
        this.changePasswordItem = changePasswordItem;
        this.devicesItem = devicesItem;
        this.reloadDataItem = reloadDataItem;
        this.logoutItem = logoutItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountStartScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ params in the root's XML are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountStartScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach false, so it only shapes the layout params. Attaching
        // is done by the next lines.
        View root = inflater.inflate(R.layout.account_start_screen, parent, false);
        // attachToParent true with a null parent throws NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Throws NullPointerException naming the first required view that is missing. */
    @NonNull
    public static AccountStartScreenBinding bind(@NonNull View rootView) {
        // The included layout is first found as a plain view, then AccountActionBarBinding.bind
        // checks its children. For example, with avatar missing inside it, the exception names
        // avatar and subscription_title is never looked up.
        AccountActionBarBinding actionBar = AccountActionBarBinding.bind(required(rootView, R.id.action_bar));
        TextView subscriptionTitle = required(rootView, R.id.subscription_title);
        TextView expireInfoLabel = required(rootView, R.id.expire_info_label);
        TextView oneLineSubscriptionInfoLabel = required(rootView, R.id.one_line_subscription_info_label);
        LinearLayout upgradeButtonLayout = required(rootView, R.id.upgrade_button_layout);
        ImageView upgradeButtonImage = required(rootView, R.id.upgrade_button_image);
        MaterialButton manageSubscriptionButton = required(rootView, R.id.manage_subscription_button);
        MaterialButton restoreSubscriptionButton = required(rootView, R.id.restore_subscription_button);
        TextView verifyEmailItem = required(rootView, R.id.verify_email_item);
        TextView change2faStateItem = required(rootView, R.id.change_2fa_state_item);
        LinearLayout syncKeysItem = required(rootView, R.id.sync_keys_item);
        TextView syncKeysTitle = required(rootView, R.id.sync_keys_title);
        SwitchCompat syncKeysSwitch = required(rootView, R.id.sync_keys_switch);
        TextView changeEmailItem = required(rootView, R.id.change_email_item);
        TextView changePasswordItem = required(rootView, R.id.change_password_item);
        TextView devicesItem = required(rootView, R.id.devices_item);
        TextView reloadDataItem = required(rootView, R.id.reload_data_item);
        TextView logoutItem = required(rootView, R.id.logout_item);
        // The root is cast to LinearLayout. A layout with another root class fails here with
        // ClassCastException.
        return new AccountStartScreenBinding((LinearLayout) rootView, actionBar, subscriptionTitle, expireInfoLabel, oneLineSubscriptionInfoLabel, upgradeButtonLayout, upgradeButtonImage, manageSubscriptionButton, restoreSubscriptionButton, verifyEmailItem, change2faStateItem, syncKeysItem, syncKeysTitle, syncKeysSwitch, changeEmailItem, changePasswordItem, devicesItem, reloadDataItem, logoutItem);
    }

    private static <T extends View> T required(View rootView, int id) {
        // Returns the view under the root whose id matches, cast to whatever type the caller's
        // variable expects.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the int id into its full resource name, so the message shows a
            // readable name rather than a number.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
