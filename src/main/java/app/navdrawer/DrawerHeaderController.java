package app.navdrawer;

import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.google.android.material.navigation.NavigationView;
import com.server.auditor.ssh.client.app.ServiceLocator;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.AccountMenuState;
import com.server.auditor.ssh.client.models.AnonymousAccount;
import com.server.auditor.ssh.client.models.BusinessAccount;
import com.server.auditor.ssh.client.models.EnterpriseAccount;
import com.server.auditor.ssh.client.models.ExpiredAccount;
import com.server.auditor.ssh.client.models.FreeAccount;
import com.server.auditor.ssh.client.models.GitHubStudentAccount;
import com.server.auditor.ssh.client.models.GitHubTeacherAccount;
import com.server.auditor.ssh.client.models.NoUserAccount;
import com.server.auditor.ssh.client.models.PremiumTeamTrialAccount;
import com.server.auditor.ssh.client.models.TrialAccount;
import com.server.auditor.ssh.client.models.UnknownAccount;
import com.server.auditor.ssh.client.models.HiddenState;
import com.server.auditor.ssh.client.models.MenuState;
import com.server.auditor.ssh.client.models.PersonalAccount;
import com.server.auditor.ssh.client.models.PremiumLevel;
import com.server.auditor.ssh.client.models.ProAccount;
import com.server.auditor.ssh.client.models.TeamAccount;
import com.server.auditor.ssh.client.models.TeamMemberAccount;
import com.server.auditor.ssh.client.models.TeamMenuState;
import com.server.auditor.ssh.client.models.TeamOwnerAccount;
import com.server.auditor.ssh.client.models.TeamTrialAccount;
import com.server.auditor.ssh.client.models.UserAccount;
import com.server.auditor.ssh.client.navigation.NotificationsBadge;
import com.server.auditor.ssh.client.navigation.NotificationsInteractor;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.navigation.account.AccountStartScreen;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.widget.NoAccountMenuHeader;
import com.server.auditor.ssh.client.widget.PremiumMenuHeader;
import com.server.auditor.ssh.client.widget.TeamMenuHeader;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Owns the three navigation drawer headers: no-account, premium and team. It keeps exactly one of
 * them visible for the current account and mirrors the notification bell onto all three. The
 * header fields are assigned only in the constructor. Every read goes through a check that throws
 * UninitializedPropertyAccessException, so any call on an instance built for a destroyed activity
 * fails there.
 */
public final class DrawerHeaderController {
    /**
     * Fallback used when storage has no team name bytes.
     */
    private static final byte[] emptyBytes = new byte[0];
    public static final Companion Companion = new Companion(null);
    private NoAccountMenuHeader noAccountMenuHeader;
    private PremiumMenuHeader premiumMenuHeader;
    private TeamMenuHeader teamMenuHeader;
    private NotificationsInteractor notificationsInteractor;

    public DrawerHeaderController(SshNavigationDrawerActivity activity, View parentHeaderView, NavigationView navigationView, View.OnClickListener onClickListener, View.OnClickListener onNoAccountClickListener, View.OnClickListener onBellClickListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(parentHeaderView, "parentHeaderView");
        Intrinsics.checkNotNullParameter(navigationView, "navigationView");
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        Intrinsics.checkNotNullParameter(onNoAccountClickListener, "onNoAccountClickListener");
        Intrinsics.checkNotNullParameter(onBellClickListener, "onBellClickListener");
        // INITIALIZED is the lowest state above DESTROYED, so this skips setup only for an
        // activity that is already destroyed. In that case no header is created or added, no badge
        // observer starts, and the fields stay unset.
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
            this.noAccountMenuHeader = new NoAccountMenuHeader(activity);
            this.premiumMenuHeader = new PremiumMenuHeader(activity);
            this.teamMenuHeader = new TeamMenuHeader(activity);
            // From API 30 the status bar height is read once from the current window metrics.
            // Ignoring visibility gives the full bar height even while the bar is hidden, so the
            // top padding does not collapse to zero.
            if (Build.VERSION.SDK_INT >= 30) {
                WindowInsets windowInsets = activity.getWindow().getWindowManager().getCurrentWindowMetrics().getWindowInsets();
                Intrinsics.checkNotNullExpressionValue(windowInsets, "context.window.windowMan…indowMetrics.windowInsets");
                Insets statusBarInsets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars());
                Intrinsics.checkNotNullExpressionValue(statusBarInsets, "windowInsets.getInsetsIg…Insets.Type.statusBars())");
                int statusBarsHeight = statusBarInsets.top;
                View view = this.noAccountMenuHeader;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                    view = null;
                }
                view.setPadding(0, statusBarsHeight, 0, 0);
                View view2 = this.premiumMenuHeader;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                    view2 = null;
                }
                view2.setPadding(0, statusBarsHeight, 0, 0);
                View view3 = this.teamMenuHeader;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                    view3 = null;
                }
                view3.setPadding(0, statusBarsHeight, 0, 0);
            } else {
                // Older releases get the status bar height from the insets applied to the header container.
                ViewCompat.setOnApplyWindowInsetsListener(parentHeaderView, (view, insets) -> onApplyInsets$lambda$5(this, view, insets));
            }
            NoAccountMenuHeader noAccountMenuHeader = this.noAccountMenuHeader;
            if (noAccountMenuHeader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                noAccountMenuHeader = null;
            }
            // All three headers are added up front and later only their visibility changes, so
            // switching account type never adds or removes header views.
            navigationView.addHeaderView(noAccountMenuHeader);
            PremiumMenuHeader premiumMenuHeader = this.premiumMenuHeader;
            if (premiumMenuHeader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader = null;
            }
            navigationView.addHeaderView(premiumMenuHeader);
            TeamMenuHeader teamMenuHeader = this.teamMenuHeader;
            if (teamMenuHeader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamMenuHeader = null;
            }
            navigationView.addHeaderView(teamMenuHeader);
            View view4 = this.premiumMenuHeader;
            if (view4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                view4 = null;
            }
            // Every header starts GONE (8), and nothing shows until setUserAccount picks one.
            view4.setVisibility(8);
            View view5 = this.noAccountMenuHeader;
            if (view5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                view5 = null;
            }
            view5.setVisibility(8);
            View view6 = this.teamMenuHeader;
            if (view6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                view6 = null;
            }
            view6.setVisibility(8);
            View view7 = this.premiumMenuHeader;
            if (view7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                view7 = null;
            }
            // Premium and team headers share the account click handler, the no-account header gets
            // its own, and all three share the bell handler.
            view7.setOnClickListener(onClickListener);
            PremiumMenuHeader premiumMenuHeader2 = this.premiumMenuHeader;
            if (premiumMenuHeader2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader2 = null;
            }
            premiumMenuHeader2.setOnBellClickListener(onBellClickListener);
            View view8 = this.noAccountMenuHeader;
            if (view8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                view8 = null;
            }
            view8.setOnClickListener(onNoAccountClickListener);
            NoAccountMenuHeader noAccountMenuHeader2 = this.noAccountMenuHeader;
            if (noAccountMenuHeader2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                noAccountMenuHeader2 = null;
            }
            noAccountMenuHeader2.setOnBellClickListener(onBellClickListener);
            View view9 = this.teamMenuHeader;
            if (view9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                view9 = null;
            }
            view9.setOnClickListener(onClickListener);
            TeamMenuHeader teamMenuHeader2 = this.teamMenuHeader;
            if (teamMenuHeader2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamMenuHeader2 = null;
            }
            teamMenuHeader2.setOnBellClickListener(onBellClickListener);
            // Must be assigned before startObserving, which reads it to get the badge LiveData.
            this.notificationsInteractor = ServiceLocator.INSTANCE.getNavigationRouter();
            startObserving(activity);
        }
    }

    /**
     * Runs on each inset dispatch to parentHeaderView, so below API 30 the padding follows later
     * inset changes. getSystemWindowInsetTop covers every system window inset on the top edge, not
     * only the status bar.
     */
    private static final WindowInsetsCompat onApplyInsets$lambda$5(DrawerHeaderController this$0, View v, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(insets, "insets");
        int statusBarsHeight = insets.getSystemWindowInsetTop();
        View view = this$0.noAccountMenuHeader;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
            view = null;
        }
        view.setPadding(0, statusBarsHeight, 0, 0);
        View view2 = this$0.premiumMenuHeader;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            view2 = null;
        }
        view2.setPadding(0, statusBarsHeight, 0, 0);
        View view3 = this$0.teamMenuHeader;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
            view3 = null;
        }
        view3.setPadding(0, statusBarsHeight, 0, 0);
        // The insets are returned as received rather than consumed, so dispatch to the container's
        // children continues.
        WindowInsetsCompat result = insets;
        return result;
    }

    /**
     * Runs for every badge emission. The notifications setting is read each time, so toggling it
     * takes effect on the next emission. Bell state goes to all three headers, hidden ones
     * included, so it is already right when the visible header changes. When notifications are
     * disabled the badge text is left untouched and only the bell is hidden.
     */
    private final void updateBellBadge(String notificationBellBadgeText) {
        if (ServiceLocator.INSTANCE.getInsensitiveStore().isNotificationsEnabled()) {
            PremiumMenuHeader premiumMenuHeader = this.premiumMenuHeader;
            if (premiumMenuHeader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader = null;
            }
            premiumMenuHeader.showBell();
            TeamMenuHeader teamMenuHeader2 = this.teamMenuHeader;
            if (teamMenuHeader2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamMenuHeader2 = null;
            }
            teamMenuHeader2.showBell();
            NoAccountMenuHeader noAccountMenuHeader = this.noAccountMenuHeader;
            if (noAccountMenuHeader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                noAccountMenuHeader = null;
            }
            noAccountMenuHeader.showBell();
            TeamMenuHeader teamMenuHeader3 = this.teamMenuHeader;
            if (teamMenuHeader3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamMenuHeader3 = null;
            }
            teamMenuHeader3.setBellBadgeText(notificationBellBadgeText);
            PremiumMenuHeader premiumMenuHeader2 = this.premiumMenuHeader;
            if (premiumMenuHeader2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader2 = null;
            }
            premiumMenuHeader2.setBellBadgeText(notificationBellBadgeText);
            NoAccountMenuHeader noAccountMenuHeader2 = this.noAccountMenuHeader;
            if (noAccountMenuHeader2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                noAccountMenuHeader2 = null;
            }
            noAccountMenuHeader2.setBellBadgeText(notificationBellBadgeText);
        } else {
            PremiumMenuHeader premiumMenuHeader3 = this.premiumMenuHeader;
            if (premiumMenuHeader3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader3 = null;
            }
            premiumMenuHeader3.hideBell();
            TeamMenuHeader teamMenuHeader4 = this.teamMenuHeader;
            if (teamMenuHeader4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamMenuHeader4 = null;
            }
            teamMenuHeader4.hideBell();
            NoAccountMenuHeader noAccountMenuHeader3 = this.noAccountMenuHeader;
            if (noAccountMenuHeader3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                noAccountMenuHeader3 = null;
            }
            noAccountMenuHeader3.hideBell();
        }
    }

    /**
     * Adapts the LiveData observer callback to the Function1; the returned Unit is discarded.
     */
    private static final void observeNotifications$lambda$17$lambda$16(Function1 callback, Object obj) {
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(obj);
    }

    /**
     * Public entry point. Call again whenever the account changes to re-pick the header and
     * refresh name, team and avatar.
     */
    public final void setUserAccount(UserAccount userAccount) {
        Intrinsics.checkNotNullParameter(userAccount, "userAccount");
        updateHeaders(userAccount);
    }

    // Maps the account type to the header that should be shown for it.
    private final MenuState resolveMenuState(UserAccount menuItemCard) {
        // Checks run in this order and the first matching type wins. Reordering changes the result
        // for any account that is an instance of more than one of these types. An anonymous
        // account maps to the no-account header, and a UserAccount of any other type throws
        // NoWhenBranchMatchedException.
        if (menuItemCard instanceof ExpiredAccount) {
            return new AccountMenuState(PremiumLevel.Expired.INSTANCE);
        }
        if (menuItemCard instanceof AnonymousAccount || menuItemCard instanceof NoUserAccount) {
            return HiddenState.INSTANCE;
        }
        if (menuItemCard instanceof ProAccount) {
            return new AccountMenuState(PremiumLevel.Pro.INSTANCE);
        }
        if (menuItemCard instanceof FreeAccount || menuItemCard instanceof UnknownAccount) {
            return new AccountMenuState(PremiumLevel.Free.INSTANCE);
        }
        if (menuItemCard instanceof TrialAccount) {
            return new AccountMenuState(PremiumLevel.Trial.INSTANCE);
        }
        if (menuItemCard instanceof GitHubStudentAccount || menuItemCard instanceof GitHubTeacherAccount) {
            return new AccountMenuState(menuItemCard.isActive() ? PremiumLevel.Pro.INSTANCE : PremiumLevel.Expired.INSTANCE);
        }
        if (menuItemCard instanceof PersonalAccount) {
            // A personal account with a non-empty team id uses the team header. Otherwise trial
            // accounts show the Trial level and the rest show Pro.
            return ((PersonalAccount) menuItemCard).getTeamId().length() > 0 ? TeamMenuState.INSTANCE : new AccountMenuState(menuItemCard.isTrial() ? PremiumLevel.Trial.INSTANCE : PremiumLevel.Pro.INSTANCE);
        }
        if (menuItemCard instanceof TeamAccount) {
            return TeamMenuState.INSTANCE;
        }
        if (menuItemCard instanceof TeamTrialAccount || menuItemCard instanceof PremiumTeamTrialAccount) {
            return TeamMenuState.INSTANCE;
        }
        if (menuItemCard instanceof TeamMemberAccount) {
            // Team member and team owner accounts fall back to the Free premium header when the
            // team id is empty.
            return ((TeamMemberAccount) menuItemCard).getTeamId().length() > 0 ? TeamMenuState.INSTANCE : new AccountMenuState(PremiumLevel.Free.INSTANCE);
        }
        if (menuItemCard instanceof TeamOwnerAccount) {
            return ((TeamOwnerAccount) menuItemCard).getTeamId().length() > 0 ? TeamMenuState.INSTANCE : new AccountMenuState(PremiumLevel.Free.INSTANCE);
        }
        if (menuItemCard instanceof BusinessAccount) {
            return TeamMenuState.INSTANCE;
        }
        if (menuItemCard instanceof EnterpriseAccount) {
            return TeamMenuState.INSTANCE;
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Exactly one header ends VISIBLE (0) and the other two GONE (8). The other show methods keep
     * the same rule.
     */
    private final void showNoAccountHeader() {
        View view = this.noAccountMenuHeader;
        View view2 = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
            view = null;
        }
        view.setVisibility(0);
        View view3 = this.teamMenuHeader;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
            view3 = null;
        }
        view3.setVisibility(8);
        View view4 = this.premiumMenuHeader;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
        } else {
            view2 = view4;
        }
        view2.setVisibility(8);
    }

    private final void showPremiumHeader(AccountMenuState accountMenuItemCard) {
        View view = this.premiumMenuHeader;
        PremiumMenuHeader view2 = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            view = null;
        }
        view.setVisibility(0);
        View view3 = this.noAccountMenuHeader;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
            view3 = null;
        }
        view3.setVisibility(8);
        View view4 = this.teamMenuHeader;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
            view4 = null;
        }
        view4.setVisibility(8);
        // Each branch sets all five label flags, so nothing from a previous level stays visible.
        // Free shows only the free label, and Pro shows the pro label plus the premium badge.
        // Trial shows the trial label plus the badge, and Expired shows only the expired label.
        // Any other level leaves the labels as they were.
        PremiumLevel premiumLevel = accountMenuItemCard.getPremiumLevel();
        if (Intrinsics.areEqual(premiumLevel, PremiumLevel.Free.INSTANCE)) {
            PremiumMenuHeader premiumMenuHeader = this.premiumMenuHeader;
            if (premiumMenuHeader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader = null;
            }
            premiumMenuHeader.setProLabelVisible(false);
            PremiumMenuHeader premiumMenuHeader2 = this.premiumMenuHeader;
            if (premiumMenuHeader2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader2 = null;
            }
            premiumMenuHeader2.setFreeLabelVisible(true);
            PremiumMenuHeader premiumMenuHeader3 = this.premiumMenuHeader;
            if (premiumMenuHeader3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader3 = null;
            }
            premiumMenuHeader3.setTrialLabelVisible(false);
            PremiumMenuHeader premiumMenuHeader4 = this.premiumMenuHeader;
            if (premiumMenuHeader4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader4 = null;
            }
            premiumMenuHeader4.setPremiumBadgeVisible(false);
            PremiumMenuHeader premiumMenuHeader5 = this.premiumMenuHeader;
            if (premiumMenuHeader5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            } else {
                view2 = premiumMenuHeader5;
            }
            view2.setExpiredLabelVisible(false);
        } else if (Intrinsics.areEqual(premiumLevel, PremiumLevel.Pro.INSTANCE)) {
            PremiumMenuHeader premiumMenuHeader6 = this.premiumMenuHeader;
            if (premiumMenuHeader6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader6 = null;
            }
            premiumMenuHeader6.setProLabelVisible(true);
            PremiumMenuHeader premiumMenuHeader7 = this.premiumMenuHeader;
            if (premiumMenuHeader7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader7 = null;
            }
            premiumMenuHeader7.setFreeLabelVisible(false);
            PremiumMenuHeader premiumMenuHeader8 = this.premiumMenuHeader;
            if (premiumMenuHeader8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader8 = null;
            }
            premiumMenuHeader8.setTrialLabelVisible(false);
            PremiumMenuHeader premiumMenuHeader9 = this.premiumMenuHeader;
            if (premiumMenuHeader9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader9 = null;
            }
            premiumMenuHeader9.setPremiumBadgeVisible(true);
            PremiumMenuHeader premiumMenuHeader10 = this.premiumMenuHeader;
            if (premiumMenuHeader10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            } else {
                view2 = premiumMenuHeader10;
            }
            view2.setExpiredLabelVisible(false);
        } else if (Intrinsics.areEqual(premiumLevel, PremiumLevel.Trial.INSTANCE)) {
            PremiumMenuHeader premiumMenuHeader11 = this.premiumMenuHeader;
            if (premiumMenuHeader11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader11 = null;
            }
            premiumMenuHeader11.setProLabelVisible(false);
            PremiumMenuHeader premiumMenuHeader12 = this.premiumMenuHeader;
            if (premiumMenuHeader12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader12 = null;
            }
            premiumMenuHeader12.setFreeLabelVisible(false);
            PremiumMenuHeader premiumMenuHeader13 = this.premiumMenuHeader;
            if (premiumMenuHeader13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader13 = null;
            }
            premiumMenuHeader13.setTrialLabelVisible(true);
            PremiumMenuHeader premiumMenuHeader14 = this.premiumMenuHeader;
            if (premiumMenuHeader14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader14 = null;
            }
            premiumMenuHeader14.setPremiumBadgeVisible(true);
            PremiumMenuHeader premiumMenuHeader15 = this.premiumMenuHeader;
            if (premiumMenuHeader15 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            } else {
                view2 = premiumMenuHeader15;
            }
            view2.setExpiredLabelVisible(false);
        } else if (Intrinsics.areEqual(premiumLevel, PremiumLevel.Expired.INSTANCE)) {
            PremiumMenuHeader premiumMenuHeader16 = this.premiumMenuHeader;
            if (premiumMenuHeader16 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader16 = null;
            }
            premiumMenuHeader16.setProLabelVisible(false);
            PremiumMenuHeader premiumMenuHeader17 = this.premiumMenuHeader;
            if (premiumMenuHeader17 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader17 = null;
            }
            premiumMenuHeader17.setFreeLabelVisible(false);
            PremiumMenuHeader premiumMenuHeader18 = this.premiumMenuHeader;
            if (premiumMenuHeader18 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader18 = null;
            }
            premiumMenuHeader18.setTrialLabelVisible(false);
            PremiumMenuHeader premiumMenuHeader19 = this.premiumMenuHeader;
            if (premiumMenuHeader19 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumMenuHeader19 = null;
            }
            premiumMenuHeader19.setPremiumBadgeVisible(false);
            PremiumMenuHeader premiumMenuHeader20 = this.premiumMenuHeader;
            if (premiumMenuHeader20 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            } else {
                view2 = premiumMenuHeader20;
            }
            view2.setExpiredLabelVisible(true);
        }
    }

    private final void showTeamHeader() {
        View view = this.teamMenuHeader;
        View view2 = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
            view = null;
        }
        view.setVisibility(0);
        View view3 = this.premiumMenuHeader;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            view3 = null;
        }
        view3.setVisibility(8);
        View view4 = this.noAccountMenuHeader;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
        } else {
            view2 = view4;
        }
        view2.setVisibility(8);
    }

    /**
     * Re-reads username, user id and avatar from storage on every call. Nothing is cleared, so a
     * null username or user id leaves the previous name or avatar in place.
     */
    private final void updateHeaders(UserAccount menuItemCard) {
        MenuState headerMenuState = resolveMenuState(menuItemCard);
        if (headerMenuState instanceof HiddenState) {
            showNoAccountHeader();
        } else if (headerMenuState instanceof AccountMenuState) {
            showPremiumHeader((AccountMenuState) headerMenuState);
            ApiKey apiKey = TermiusStorage.getInstance().getApiKey();
            String username3 = apiKey != null ? apiKey.getUsername() : null;
            if (username3 != null) {
                PremiumMenuHeader premiumMenuHeader = this.premiumMenuHeader;
                if (premiumMenuHeader == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                    premiumMenuHeader = null;
                }
                premiumMenuHeader.setUsername(username3);
            }
            Integer userId = TermiusStorage.getInstance().getUserId();
            if (userId != null) {
                // A cached avatar URI wins over the letter placeholder. With neither a URI nor a
                // username, the avatar is left as it was.
                Uri avatarUri = ServiceLocator.INSTANCE.getHostCache().getAvatarUri(userId);
                if (avatarUri != null) {
                    PremiumMenuHeader premiumMenuHeader2 = this.premiumMenuHeader;
                    if (premiumMenuHeader2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                        premiumMenuHeader2 = null;
                    }
                    premiumMenuHeader2.setAvatarUri(avatarUri);
                } else if (username3 != null) {
                    // Without an avatar image, show the first letter of the username on a color picked from the id.
                    String upperCase = username3.toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
                    // first throws NoSuchElementException on an empty username; only null is
                    // guarded above.
                    String string2 = String.valueOf(StringsKt.first(upperCase));
                    // Java's remainder keeps the dividend's sign, so abs brings negative ids into
                    // range. For example, with 8 colors, id -13 gives -13 % 8 = -5 and index 5. An
                    // empty color list would throw ArithmeticException here.
                    int abs = Math.abs(userId.intValue() % AccountStartScreen.Ids.getAvatarIds().size());
                    PremiumMenuHeader premiumMenuHeader3 = this.premiumMenuHeader;
                    if (premiumMenuHeader3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                        premiumMenuHeader3 = null;
                    }
                    premiumMenuHeader3.setAvatarPlaceholder(abs, string2);
                }
            }
        } else if (headerMenuState instanceof TeamMenuState) {
            showTeamHeader();
            ApiKey apiKey2 = TermiusStorage.getInstance().getApiKey();
            String username4 = apiKey2 != null ? apiKey2.getUsername() : null;
            TeamMenuHeader teamMenuHeader = null;
            // The team name is set on every call, but the username and avatar only when storage
            // has them.
            if (username4 != null) {
                TeamMenuHeader teamMenuHeader2 = this.teamMenuHeader;
                if (teamMenuHeader2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                    teamMenuHeader2 = null;
                }
                teamMenuHeader2.setUsername(username4);
            }
            TeamMenuHeader teamMenuHeader3 = this.teamMenuHeader;
            if (teamMenuHeader3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamMenuHeader3 = null;
            }
            // The team name is stored as bytes, and missing bytes become an empty name. Decoding
            // as UTF-8 replaces malformed sequences instead of throwing.
            byte[] teamNameBytes = TermiusStorage.getInstance().getTeamNameLazy();
            if (teamNameBytes == null) {
                teamNameBytes = emptyBytes;
            }
            Intrinsics.checkNotNullExpressionValue(teamNameBytes, "TermiusStorage.getInstan\u2026eLazy() ?: emptyByteArray");
            teamMenuHeader3.setTeamName(new String(teamNameBytes, Charsets.UTF_8));
            Integer userId2 = TermiusStorage.getInstance().getUserId();
            if (userId2 != null) {
                Uri uri = ServiceLocator.INSTANCE.getHostCache().getAvatarUri(userId2);
                if (uri != null) {
                    TeamMenuHeader teamMenuHeader4 = this.teamMenuHeader;
                    if (teamMenuHeader4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                    } else {
                        teamMenuHeader = teamMenuHeader4;
                    }
                    teamMenuHeader.setAvatarUri(uri);
                } else if (username4 != null) {
                    // Locale.ROOT keeps the initial independent of the device locale; a Turkish
                    // locale would otherwise turn i into a dotted capital I.
                    String upperCase2 = username4.toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(upperCase2, "this as java.lang.String).toUpperCase(Locale.ROOT)");
                    String string3 = String.valueOf(StringsKt.first(upperCase2));
                    // Same color index rule as the premium header, so a user keeps the same
                    // placeholder color in either header.
                    int abs2 = Math.abs(userId2.intValue() % AccountStartScreen.Ids.getAvatarIds().size());
                    TeamMenuHeader teamMenuHeader5 = this.teamMenuHeader;
                    if (teamMenuHeader5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                    } else {
                        teamMenuHeader = teamMenuHeader5;
                    }
                    teamMenuHeader.setAvatarPlaceholder(abs2, string3);
                }
            }
        }
    }

    /**
     * Binding to lifecycleOwner means LiveData delivers only while the owner is at least STARTED
     * and drops the observer once it is destroyed. On becoming active it first receives the latest
     * badge, if one was set.
     */
    private final void observeNotifications(LifecycleOwner lifecycleOwner) {
        NotificationsInteractor interactor = this.notificationsInteractor;
        if (interactor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notificationsInteractor");
            interactor = null;
        }
        LiveData liveData = interactor.getNotificationsBadge();

        final class NotificationObserver extends Lambda implements Function1 {
            public final void onNotification(NotificationsBadge notification) {
                String badgeText = notification.getText();
                DrawerHeaderController.refreshBellBadge$lambda$8(DrawerHeaderController.this, badgeText);
            }

            NotificationObserver() { super(1); }

            @Override
            public Object invoke(Object obj) {
                onNotification((NotificationsBadge) obj);
                return Unit.INSTANCE;
            }
        }
        Function1 callback = new NotificationObserver();
        // Each call registers a new observer, so calling this more than once would apply every
        // badge update repeatedly.
        liveData.observe(lifecycleOwner, value -> observeNotifications$lambda$17$lambda$16(callback, value));
    }

    /**
     * Called only from the constructor, once per instance.
     */
    private final void startObserving(LifecycleOwner lifecycleOwner) {
        observeNotifications(lifecycleOwner);
    }

    /**
     * Static bridge that lets the local observer class reach the private updateBellBadge.
     */
    public static final void refreshBellBadge$lambda$8(DrawerHeaderController this$0, String badgeText) {
        this$0.updateBellBadge(badgeText);
    }

    /**
     * Clears the no-account header's content; visibility is not changed.
     */
    public final void clearNoAccountHeader() {
        NoAccountMenuHeader noAccountMenuHeader = this.noAccountMenuHeader;
        if (noAccountMenuHeader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
            noAccountMenuHeader = null;
        }
        noAccountMenuHeader.clear();
    }

    /**
     * Holds no members and exists only as the static Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
