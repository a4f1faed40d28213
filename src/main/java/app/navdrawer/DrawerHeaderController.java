/*
 * Builds three alternative navigation drawer headers (no-account, premium and team), adds them to
 * the NavigationView hidden, and after the first setUserAccount call keeps exactly one of them
 * visible to match the account. The constructor pads each header below the status bar, wires the
 * click and bell listeners, and subscribes to the notification badge LiveData, whose values reach
 * updateBellBadge and update all three headers at once. setUserAccount resolves the account into a
 * MenuState, then shows the matching header and fills it with the username, team name and avatar
 * read from storage and the host cache. The header fields and the interactor are assigned only
 * inside the constructor's lifecycle check, so every later method throws if that check failed.
 */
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

public final class DrawerHeaderController {
    /**
     * Shared zero-length array, used when storage returns no team name bytes, so the team header
     * gets an empty team name instead of a null.
     */
    private static final byte[] emptyBytes = new byte[0];
    public static final Companion Companion = new Companion(null);
    /**
     * The three header views are assigned together, and only when the constructor's lifecycle
     * check passes. Every reader checks for null and throws UninitializedPropertyAccessException
     * naming the field, so no method works on an instance built for an activity that was already
     * DESTROYED.
     */
    private NoAccountMenuHeader noAccountMenuHeader;
    private PremiumMenuHeader premiumMenuHeader;
    private TeamMenuHeader teamMenuHeader;
    /**
     * Source of the notification badge LiveData; it is assigned just before startObserving, which
     * reads it.
     */
    private NotificationsInteractor notificationsInteractor;

    public DrawerHeaderController(SshNavigationDrawerActivity activity, View parentHeaderView, NavigationView navigationView, View.OnClickListener onClickListener, View.OnClickListener onNoAccountClickListener, View.OnClickListener onBellClickListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(parentHeaderView, "parentHeaderView");
        Intrinsics.checkNotNullParameter(navigationView, "navigationView");
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        Intrinsics.checkNotNullParameter(onNoAccountClickListener, "onNoAccountClickListener");
        Intrinsics.checkNotNullParameter(onBellClickListener, "onBellClickListener");
        // isAtLeast(INITIALIZED) is false only for DESTROYED, the one state below INITIALIZED. In
        // that case nothing is created or registered, and the fields stay null.
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
            this.noAccountMenuHeader = new NoAccountMenuHeader(activity);
            this.premiumMenuHeader = new PremiumMenuHeader(activity);
            this.teamMenuHeader = new TeamMenuHeader(activity);
            // On API 30 and above the height is read once, at construction, from the current
            // window metrics. getInsetsIgnoringVisibility reports the status bar size even while
            // the bar is hidden, so the padding stays the same when it is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsets windowInsets = activity.getWindow().getWindowManager().getCurrentWindowMetrics().getWindowInsets();
                Intrinsics.checkNotNullExpressionValue(windowInsets, "context.window.windowMan…indowMetrics.windowInsets");
                Insets statusBarInsets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.statusBars());
                Intrinsics.checkNotNullExpressionValue(statusBarInsets, "windowInsets.getInsetsIg…Insets.Type.statusBars())");
                // Only the top inset is used. For example, a 63 px status bar gives each header
                // padding (0, 63, 0, 0), which also resets any left, right or bottom padding the
                // header had to 0.
                int statusBarsHeight = statusBarInsets.top;
                View noAccountHeaderForPadding = this.noAccountMenuHeader;
                if (noAccountHeaderForPadding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                    noAccountHeaderForPadding = null;
                }
                noAccountHeaderForPadding.setPadding(0, statusBarsHeight, 0, 0);
                View premiumHeaderForPadding = this.premiumMenuHeader;
                if (premiumHeaderForPadding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                    premiumHeaderForPadding = null;
                }
                premiumHeaderForPadding.setPadding(0, statusBarsHeight, 0, 0);
                View teamHeaderForPadding = this.teamMenuHeader;
                if (teamHeaderForPadding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                    teamHeaderForPadding = null;
                }
                teamHeaderForPadding.setPadding(0, statusBarsHeight, 0, 0);
            } else {
                // Older releases get the status bar height from the insets applied to the header container.
                ViewCompat.setOnApplyWindowInsetsListener(parentHeaderView, (view, insets) -> onApplyInsets$lambda$5(this, view, insets));
            }
            // Headers are appended after any the NavigationView already holds, in the order
            // no-account, premium, team. This class never removes them, so showing a different
            // header is done only by changing visibility.
            NoAccountMenuHeader noAccountHeaderToAdd = this.noAccountMenuHeader;
            if (noAccountHeaderToAdd == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                noAccountHeaderToAdd = null;
            }
            navigationView.addHeaderView(noAccountHeaderToAdd);
            PremiumMenuHeader premiumHeaderToAdd = this.premiumMenuHeader;
            if (premiumHeaderToAdd == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderToAdd = null;
            }
            navigationView.addHeaderView(premiumHeaderToAdd);
            TeamMenuHeader teamHeaderToAdd = this.teamMenuHeader;
            if (teamHeaderToAdd == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamHeaderToAdd = null;
            }
            navigationView.addHeaderView(teamHeaderToAdd);
            View premiumHeaderToHide = this.premiumMenuHeader;
            if (premiumHeaderToHide == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderToHide = null;
            }
            // Every header starts GONE, and nothing shows until setUserAccount picks one.
            premiumHeaderToHide.setVisibility(View.GONE);
            View noAccountHeaderToHide = this.noAccountMenuHeader;
            if (noAccountHeaderToHide == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                noAccountHeaderToHide = null;
            }
            noAccountHeaderToHide.setVisibility(View.GONE);
            View teamHeaderToHide = this.teamMenuHeader;
            if (teamHeaderToHide == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamHeaderToHide = null;
            }
            teamHeaderToHide.setVisibility(View.GONE);
            // Premium and team headers share the general click listener, while the no-account
            // header gets its own. All three forward bell taps to the same onBellClickListener, so
            // the bell behaves the same whichever header is visible.
            View premiumHeaderForClick = this.premiumMenuHeader;
            if (premiumHeaderForClick == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForClick = null;
            }
            premiumHeaderForClick.setOnClickListener(onClickListener);
            PremiumMenuHeader premiumHeaderForBell = this.premiumMenuHeader;
            if (premiumHeaderForBell == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForBell = null;
            }
            premiumHeaderForBell.setOnBellClickListener(onBellClickListener);
            View noAccountHeaderForClick = this.noAccountMenuHeader;
            if (noAccountHeaderForClick == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                noAccountHeaderForClick = null;
            }
            noAccountHeaderForClick.setOnClickListener(onNoAccountClickListener);
            NoAccountMenuHeader noAccountHeaderForBell = this.noAccountMenuHeader;
            if (noAccountHeaderForBell == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                noAccountHeaderForBell = null;
            }
            noAccountHeaderForBell.setOnBellClickListener(onBellClickListener);
            View teamHeaderForClick = this.teamMenuHeader;
            if (teamHeaderForClick == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamHeaderForClick = null;
            }
            teamHeaderForClick.setOnClickListener(onClickListener);
            TeamMenuHeader teamHeaderForBell = this.teamMenuHeader;
            if (teamHeaderForBell == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamHeaderForBell = null;
            }
            teamHeaderForBell.setOnBellClickListener(onBellClickListener);
            // This must come before startObserving, because observeNotifications reads the
            // interactor and would throw if it were still null.
            this.notificationsInteractor = ServiceLocator.INSTANCE.getNavigationRouter();
            startObserving(activity);
        }
    }

    /**
     * Runs every time insets are dispatched to the header container, for example after rotation,
     * so the padding follows later changes. It writes the same top padding into all three headers
     * and returns the insets unchanged rather than consumed.
     */
    private static final WindowInsetsCompat onApplyInsets$lambda$5(DrawerHeaderController this$0, View v, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(insets, "insets");
        // Each call overwrites the previous padding with whatever top inset the current dispatch
        // carries.
        int statusBarsHeight = insets.getSystemWindowInsetTop();
        View noAccountHeaderForPadding = this$0.noAccountMenuHeader;
        if (noAccountHeaderForPadding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
            noAccountHeaderForPadding = null;
        }
        noAccountHeaderForPadding.setPadding(0, statusBarsHeight, 0, 0);
        View premiumHeaderForPadding = this$0.premiumMenuHeader;
        if (premiumHeaderForPadding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            premiumHeaderForPadding = null;
        }
        premiumHeaderForPadding.setPadding(0, statusBarsHeight, 0, 0);
        View teamHeaderForPadding = this$0.teamMenuHeader;
        if (teamHeaderForPadding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
            teamHeaderForPadding = null;
        }
        teamHeaderForPadding.setPadding(0, statusBarsHeight, 0, 0);
        return insets;
    }

    /**
     * Called with each badge text emitted by the notifications LiveData. When the stored
     * notifications setting is on, all three headers show the bell and get the same badge text, so
     * switching headers later still shows a matching badge. When it is off, the bells are hidden
     * and the badge text is left as it was. The setting is read on each call, so a change shows
     * only with the next emitted value.
     */
    private final void updateBellBadge(String notificationBellBadgeText) {
        if (ServiceLocator.INSTANCE.getInsensitiveStore().isNotificationsEnabled()) {
            PremiumMenuHeader premiumHeaderForBell = this.premiumMenuHeader;
            if (premiumHeaderForBell == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForBell = null;
            }
            premiumHeaderForBell.showBell();
            TeamMenuHeader teamHeaderForBell = this.teamMenuHeader;
            if (teamHeaderForBell == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamHeaderForBell = null;
            }
            teamHeaderForBell.showBell();
            NoAccountMenuHeader noAccountHeaderForBell = this.noAccountMenuHeader;
            if (noAccountHeaderForBell == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                noAccountHeaderForBell = null;
            }
            noAccountHeaderForBell.showBell();
            TeamMenuHeader teamHeaderForBadge = this.teamMenuHeader;
            if (teamHeaderForBadge == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamHeaderForBadge = null;
            }
            teamHeaderForBadge.setBellBadgeText(notificationBellBadgeText);
            PremiumMenuHeader premiumHeaderForBadge = this.premiumMenuHeader;
            if (premiumHeaderForBadge == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForBadge = null;
            }
            premiumHeaderForBadge.setBellBadgeText(notificationBellBadgeText);
            NoAccountMenuHeader noAccountHeaderForBadge = this.noAccountMenuHeader;
            if (noAccountHeaderForBadge == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                noAccountHeaderForBadge = null;
            }
            noAccountHeaderForBadge.setBellBadgeText(notificationBellBadgeText);
        } else {
            PremiumMenuHeader premiumHeaderForBell = this.premiumMenuHeader;
            if (premiumHeaderForBell == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForBell = null;
            }
            premiumHeaderForBell.hideBell();
            TeamMenuHeader teamHeaderForBell = this.teamMenuHeader;
            if (teamHeaderForBell == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamHeaderForBell = null;
            }
            teamHeaderForBell.hideBell();
            NoAccountMenuHeader noAccountHeaderForBell = this.noAccountMenuHeader;
            if (noAccountHeaderForBell == null) {
                Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
                noAccountHeaderForBell = null;
            }
            noAccountHeaderForBell.hideBell();
        }
    }

    /**
     * Adapts a Kotlin Function1 to the LiveData Observer: it checks that the callback is non-null,
     * forwards the emitted value and drops the Unit result.
     */
    private static final void observeNotifications$lambda$17$lambda$16(Function1 callback, Object obj) {
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(obj);
    }

    /**
     * Public entry point for account changes. It may be called repeatedly, and each call resolves
     * the header again from scratch. On an instance whose constructor skipped initialization, it
     * throws.
     */
    public final void setUserAccount(UserAccount userAccount) {
        Intrinsics.checkNotNullParameter(userAccount, "userAccount");
        updateHeaders(userAccount);
    }

    // Maps the account type to the header that should be shown for it.
    private final MenuState resolveMenuState(UserAccount menuItemCard) {
        // Checks run from top to bottom and the first match wins, so an account type that passes
        // more than one instanceof test gets the earlier branch. ExpiredAccount, for instance, is
        // tested before every other type. Reordering these tests can change which header an
        // account receives.
        if (menuItemCard instanceof ExpiredAccount) {
            return new AccountMenuState(PremiumLevel.Expired.INSTANCE);
        }
        // HiddenState is what updateHeaders turns into the no-account header.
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
        // GitHub education accounts show Pro while isActive() is true, and Expired otherwise.
        if (menuItemCard instanceof GitHubStudentAccount || menuItemCard instanceof GitHubTeacherAccount) {
            return new AccountMenuState(menuItemCard.isActive() ? PremiumLevel.Pro.INSTANCE : PremiumLevel.Expired.INSTANCE);
        }
        if (menuItemCard instanceof PersonalAccount) {
            // A non-empty team id sends a personal account to the team header; otherwise isTrial()
            // chooses Trial or Pro. For example, an empty team id with isTrial() true yields
            // AccountMenuState(Trial).
            return ((PersonalAccount) menuItemCard).getTeamId().length() > 0 ? TeamMenuState.INSTANCE : new AccountMenuState(menuItemCard.isTrial() ? PremiumLevel.Trial.INSTANCE : PremiumLevel.Pro.INSTANCE);
        }
        if (menuItemCard instanceof TeamAccount) {
            return TeamMenuState.INSTANCE;
        }
        if (menuItemCard instanceof TeamTrialAccount || menuItemCard instanceof PremiumTeamTrialAccount) {
            return TeamMenuState.INSTANCE;
        }
        if (menuItemCard instanceof TeamMemberAccount) {
            // With an empty team id, team members and owners fall back to the Free premium header.
            // PersonalAccount falls back to Trial or Pro instead.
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
        // Any UserAccount subtype not matched above reaches this throw, so each new account type
        // needs a branch in this chain.
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Exactly one header ends VISIBLE and the other two GONE. The other show methods keep
     * the same rule.
     */
    private final void showNoAccountHeader() {
        View noAccountHeader = this.noAccountMenuHeader;
        // premiumHeader is assigned only in the else branch below. When the field is null,
        // throwUninitializedPropertyAccessException always throws first, so setVisibility is never
        // reached with null.
        View premiumHeader = null;
        if (noAccountHeader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
            noAccountHeader = null;
        }
        noAccountHeader.setVisibility(View.VISIBLE);
        View teamHeader = this.teamMenuHeader;
        if (teamHeader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
            teamHeader = null;
        }
        teamHeader.setVisibility(View.GONE);
        View premiumHeaderOrNull = this.premiumMenuHeader;
        if (premiumHeaderOrNull == null) {
            Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
        } else {
            premiumHeader = premiumHeaderOrNull;
        }
        premiumHeader.setVisibility(View.GONE);
    }

    /**
     * Shows the premium header, hides the other two, then sets five indicators from the premium
     * level. Free shows only the free label. Pro shows the pro label and the premium badge. Trial
     * shows the trial label and the premium badge. Expired shows only the expired label. Each
     * branch sets all five, so switching between these levels leaves no earlier label behind. A
     * level outside these four changes none of them and keeps what the previous call set.
     */
    private final void showPremiumHeader(AccountMenuState accountMenuItemCard) {
        View premiumHeader = this.premiumMenuHeader;
        PremiumMenuHeader premiumHeaderForExpiredLabel = null;
        if (premiumHeader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            premiumHeader = null;
        }
        premiumHeader.setVisibility(View.VISIBLE);
        View noAccountHeader = this.noAccountMenuHeader;
        if (noAccountHeader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
            noAccountHeader = null;
        }
        noAccountHeader.setVisibility(View.GONE);
        View teamHeader = this.teamMenuHeader;
        if (teamHeader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
            teamHeader = null;
        }
        teamHeader.setVisibility(View.GONE);
        PremiumLevel premiumLevel = accountMenuItemCard.getPremiumLevel();
        // Intrinsics.areEqual is a null-safe equals check, so a null level would match no branch
        // and leave the labels unchanged.
        if (Intrinsics.areEqual(premiumLevel, PremiumLevel.Free.INSTANCE)) {
            PremiumMenuHeader premiumHeaderForProLabel = this.premiumMenuHeader;
            if (premiumHeaderForProLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForProLabel = null;
            }
            premiumHeaderForProLabel.setProLabelVisible(false);
            PremiumMenuHeader premiumHeaderForFreeLabel = this.premiumMenuHeader;
            if (premiumHeaderForFreeLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForFreeLabel = null;
            }
            premiumHeaderForFreeLabel.setFreeLabelVisible(true);
            PremiumMenuHeader premiumHeaderForTrialLabel = this.premiumMenuHeader;
            if (premiumHeaderForTrialLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForTrialLabel = null;
            }
            premiumHeaderForTrialLabel.setTrialLabelVisible(false);
            PremiumMenuHeader premiumHeaderForPremiumBadge = this.premiumMenuHeader;
            if (premiumHeaderForPremiumBadge == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForPremiumBadge = null;
            }
            premiumHeaderForPremiumBadge.setPremiumBadgeVisible(false);
            PremiumMenuHeader premiumHeaderOrNull = this.premiumMenuHeader;
            if (premiumHeaderOrNull == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            } else {
                premiumHeaderForExpiredLabel = premiumHeaderOrNull;
            }
            premiumHeaderForExpiredLabel.setExpiredLabelVisible(false);
        } else if (Intrinsics.areEqual(premiumLevel, PremiumLevel.Pro.INSTANCE)) {
            PremiumMenuHeader premiumHeaderForProLabel = this.premiumMenuHeader;
            if (premiumHeaderForProLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForProLabel = null;
            }
            premiumHeaderForProLabel.setProLabelVisible(true);
            PremiumMenuHeader premiumHeaderForFreeLabel = this.premiumMenuHeader;
            if (premiumHeaderForFreeLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForFreeLabel = null;
            }
            premiumHeaderForFreeLabel.setFreeLabelVisible(false);
            PremiumMenuHeader premiumHeaderForTrialLabel = this.premiumMenuHeader;
            if (premiumHeaderForTrialLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForTrialLabel = null;
            }
            premiumHeaderForTrialLabel.setTrialLabelVisible(false);
            PremiumMenuHeader premiumHeaderForPremiumBadge = this.premiumMenuHeader;
            if (premiumHeaderForPremiumBadge == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForPremiumBadge = null;
            }
            premiumHeaderForPremiumBadge.setPremiumBadgeVisible(true);
            PremiumMenuHeader premiumHeaderOrNull = this.premiumMenuHeader;
            if (premiumHeaderOrNull == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            } else {
                premiumHeaderForExpiredLabel = premiumHeaderOrNull;
            }
            premiumHeaderForExpiredLabel.setExpiredLabelVisible(false);
        } else if (Intrinsics.areEqual(premiumLevel, PremiumLevel.Trial.INSTANCE)) {
            PremiumMenuHeader premiumHeaderForProLabel = this.premiumMenuHeader;
            if (premiumHeaderForProLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForProLabel = null;
            }
            premiumHeaderForProLabel.setProLabelVisible(false);
            PremiumMenuHeader premiumHeaderForFreeLabel = this.premiumMenuHeader;
            if (premiumHeaderForFreeLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForFreeLabel = null;
            }
            premiumHeaderForFreeLabel.setFreeLabelVisible(false);
            PremiumMenuHeader premiumHeaderForTrialLabel = this.premiumMenuHeader;
            if (premiumHeaderForTrialLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForTrialLabel = null;
            }
            premiumHeaderForTrialLabel.setTrialLabelVisible(true);
            PremiumMenuHeader premiumHeaderForPremiumBadge = this.premiumMenuHeader;
            if (premiumHeaderForPremiumBadge == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForPremiumBadge = null;
            }
            premiumHeaderForPremiumBadge.setPremiumBadgeVisible(true);
            PremiumMenuHeader premiumHeaderOrNull = this.premiumMenuHeader;
            if (premiumHeaderOrNull == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            } else {
                premiumHeaderForExpiredLabel = premiumHeaderOrNull;
            }
            premiumHeaderForExpiredLabel.setExpiredLabelVisible(false);
        } else if (Intrinsics.areEqual(premiumLevel, PremiumLevel.Expired.INSTANCE)) {
            PremiumMenuHeader premiumHeaderForProLabel = this.premiumMenuHeader;
            if (premiumHeaderForProLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForProLabel = null;
            }
            premiumHeaderForProLabel.setProLabelVisible(false);
            PremiumMenuHeader premiumHeaderForFreeLabel = this.premiumMenuHeader;
            if (premiumHeaderForFreeLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForFreeLabel = null;
            }
            premiumHeaderForFreeLabel.setFreeLabelVisible(false);
            PremiumMenuHeader premiumHeaderForTrialLabel = this.premiumMenuHeader;
            if (premiumHeaderForTrialLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForTrialLabel = null;
            }
            premiumHeaderForTrialLabel.setTrialLabelVisible(false);
            PremiumMenuHeader premiumHeaderForPremiumBadge = this.premiumMenuHeader;
            if (premiumHeaderForPremiumBadge == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                premiumHeaderForPremiumBadge = null;
            }
            premiumHeaderForPremiumBadge.setPremiumBadgeVisible(false);
            PremiumMenuHeader premiumHeaderOrNull = this.premiumMenuHeader;
            if (premiumHeaderOrNull == null) {
                Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            } else {
                premiumHeaderForExpiredLabel = premiumHeaderOrNull;
            }
            premiumHeaderForExpiredLabel.setExpiredLabelVisible(true);
        }
    }

    /**
     * Same visibility rule as showNoAccountHeader, with the team header as the visible one. It
     * changes only visibility; updateHeaders fills in the team header's content afterwards.
     */
    private final void showTeamHeader() {
        View teamHeader = this.teamMenuHeader;
        View noAccountHeader = null;
        if (teamHeader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
            teamHeader = null;
        }
        teamHeader.setVisibility(View.VISIBLE);
        View premiumHeader = this.premiumMenuHeader;
        if (premiumHeader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
            premiumHeader = null;
        }
        premiumHeader.setVisibility(View.GONE);
        View noAccountHeaderOrNull = this.noAccountMenuHeader;
        if (noAccountHeaderOrNull == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noAccountMenuHeader");
        } else {
            noAccountHeader = noAccountHeaderOrNull;
        }
        noAccountHeader.setVisibility(View.GONE);
    }

    /**
     * Resolves the account to a MenuState, shows the matching header, then fills it from
     * TermiusStorage and the host cache. HiddenState only switches headers. AccountMenuState and
     * TeamMenuState also set the username and avatar, and the team path adds the team name. Values
     * missing from storage are skipped rather than cleared, so a header can keep text from an
     * earlier call.
     */
    private final void updateHeaders(UserAccount menuItemCard) {
        MenuState headerMenuState = resolveMenuState(menuItemCard);
        if (headerMenuState instanceof HiddenState) {
            showNoAccountHeader();
        } else if (headerMenuState instanceof AccountMenuState) {
            showPremiumHeader((AccountMenuState) headerMenuState);
            // The username comes from the stored API key. With no key or no username, setUsername
            // is not called and the header keeps its previous username.
            ApiKey apiKey = TermiusStorage.getInstance().getApiKey();
            String username = apiKey != null ? apiKey.getUsername() : null;
            if (username != null) {
                PremiumMenuHeader premiumHeaderForUsername = this.premiumMenuHeader;
                if (premiumHeaderForUsername == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                    premiumHeaderForUsername = null;
                }
                premiumHeaderForUsername.setUsername(username);
            }
            // Avatar handling needs a user id, and without one neither an image nor a placeholder
            // is set. A cached avatar URI takes precedence. The lettered placeholder is used only
            // when there is no URI and a username exists.
            Integer userId = TermiusStorage.getInstance().getUserId();
            if (userId != null) {
                Uri avatarUri = ServiceLocator.INSTANCE.getHostCache().getAvatarUri(userId);
                if (avatarUri != null) {
                    PremiumMenuHeader premiumHeaderForAvatar = this.premiumMenuHeader;
                    if (premiumHeaderForAvatar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                        premiumHeaderForAvatar = null;
                    }
                    premiumHeaderForAvatar.setAvatarUri(avatarUri);
                } else if (username != null) {
                    // Without an avatar image, show the first letter of the username on a color picked from the id.
                    String upperCaseUsername = username.toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(upperCaseUsername, "this as java.lang.String).toUpperCase(Locale.ROOT)");
                    // StringsKt.first throws NoSuchElementException on an empty string, so this
                    // path needs a non-empty username. Locale.ROOT keeps the case mapping
                    // independent of the device locale, so a leading 'i' becomes 'I' on every
                    // device.
                    String initial = String.valueOf(StringsKt.first(upperCaseUsername));
                    // The id is reduced modulo the number of avatar ids and then made
                    // non-negative, because Java's % keeps the sign of the dividend. With 8 avatar
                    // ids, user id 21 gives 21 % 8 = 5, and user id -10 gives -10 % 8 = -2, which
                    // becomes 2. The avatar id list must be non-empty, or the modulo throws
                    // ArithmeticException.
                    int colorIndex = Math.abs(userId.intValue() % AccountStartScreen.Ids.getAvatarIds().size());
                    PremiumMenuHeader premiumHeaderForPlaceholder = this.premiumMenuHeader;
                    if (premiumHeaderForPlaceholder == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("premiumMenuHeader");
                        premiumHeaderForPlaceholder = null;
                    }
                    premiumHeaderForPlaceholder.setAvatarPlaceholder(colorIndex, initial);
                }
            }
        } else if (headerMenuState instanceof TeamMenuState) {
            // The team path repeats the premium path's username and avatar steps against the team
            // header, and also sets the team name on every call.
            showTeamHeader();
            ApiKey apiKey = TermiusStorage.getInstance().getApiKey();
            String username = apiKey != null ? apiKey.getUsername() : null;
            TeamMenuHeader teamHeaderForAvatar = null;
            if (username != null) {
                TeamMenuHeader teamHeaderForUsername = this.teamMenuHeader;
                if (teamHeaderForUsername == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                    teamHeaderForUsername = null;
                }
                teamHeaderForUsername.setUsername(username);
            }
            TeamMenuHeader teamHeaderForTeamName = this.teamMenuHeader;
            if (teamHeaderForTeamName == null) {
                Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                teamHeaderForTeamName = null;
            }
            // Team name bytes are decoded as UTF-8. When storage returns null, the shared empty
            // array is decoded instead, so the header shows an empty team name.
            byte[] teamNameBytes = TermiusStorage.getInstance().getTeamNameLazy();
            if (teamNameBytes == null) {
                teamNameBytes = emptyBytes;
            }
            Intrinsics.checkNotNullExpressionValue(teamNameBytes, "TermiusStorage.getInstan\u2026eLazy() ?: emptyByteArray");
            teamHeaderForTeamName.setTeamName(new String(teamNameBytes, Charsets.UTF_8));
            // Same avatar rule as the premium path: a cached URI wins, otherwise a lettered
            // placeholder is shown when a username exists, and nothing is set without a user id.
            Integer userId = TermiusStorage.getInstance().getUserId();
            if (userId != null) {
                Uri uri = ServiceLocator.INSTANCE.getHostCache().getAvatarUri(userId);
                if (uri != null) {
                    TeamMenuHeader teamHeaderOrNull = this.teamMenuHeader;
                    if (teamHeaderOrNull == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                    } else {
                        teamHeaderForAvatar = teamHeaderOrNull;
                    }
                    teamHeaderForAvatar.setAvatarUri(uri);
                } else if (username != null) {
                    String upperCaseUsername = username.toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(upperCaseUsername, "this as java.lang.String).toUpperCase(Locale.ROOT)");
                    String initial = String.valueOf(StringsKt.first(upperCaseUsername));
                    // Same color index formula as the premium header, so one user gets the same
                    // placeholder color in either header.
                    int colorIndex = Math.abs(userId.intValue() % AccountStartScreen.Ids.getAvatarIds().size());
                    TeamMenuHeader teamHeaderOrNull = this.teamMenuHeader;
                    if (teamHeaderOrNull == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("teamMenuHeader");
                    } else {
                        teamHeaderForAvatar = teamHeaderOrNull;
                    }
                    teamHeaderForAvatar.setAvatarPlaceholder(colorIndex, initial);
                }
            }
        }
    }

    /**
     * Subscribes to the interactor's badge LiveData with the given owner. LiveData delivers values
     * only while the owner is at least STARTED, and it removes the observer once the owner is
     * DESTROYED, so no manual unsubscribe is needed. Each NotificationsBadge passes its text to
     * updateBellBadge through refreshBellBadge$lambda$8.
     */
    private final void observeNotifications(LifecycleOwner lifecycleOwner) {
        NotificationsInteractor interactor = this.notificationsInteractor;
        if (interactor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notificationsInteractor");
            interactor = null;
        }
        LiveData liveData = interactor.getNotificationsBadge();

        // Function1 whose invoke casts the value to NotificationsBadge and returns Unit. A value
        // of another type throws ClassCastException, and a null value throws when getText is
        // called on it.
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
        // The observer holds callback, which holds this controller, for as long as the observer
        // stays registered.
        liveData.observe(lifecycleOwner, value -> observeNotifications$lambda$17$lambda$16(callback, value));
    }

    /**
     * The one place where observation starts. The constructor calls it once, after
     * notificationsInteractor is set; a second call would register a second observer on the same
     * LiveData.
     */
    private final void startObserving(LifecycleOwner lifecycleOwner) {
        observeNotifications(lifecycleOwner);
    }

    /**
     * Static bridge from the notification observer to the private updateBellBadge. this$0 is
     * dereferenced without a check, so it must be non-null.
     */
    public static final void refreshBellBadge$lambda$8(DrawerHeaderController this$0, String badgeText) {
        this$0.updateBellBadge(badgeText);
    }

    /**
     * Calls clear() on the no-account header whether or not it is the visible one. It throws if
     * the constructor's lifecycle check failed.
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
     * Companion has no members. Its public constructor ignores the marker argument and delegates
     * to the private one, which is how the static Companion field is created with null.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
