/*
 * Builds localized subscription-status and time-left text for account models. The three status
 * entry points read days, hours and minutes left from an account or its trial period and pass them
 * to getExpirationText. That method uses getExpirationUnit to pick the largest unit with time
 * remaining and formats it with a plural-aware helper, or gives an expired label when none is
 * left; the result is wrapped in ProfileUIInfo. getSubscriptionLabel separately picks active or
 * expired wording from isActive and whether the account is a StudentAccount. The Context is the
 * only state and serves every resource lookup.
 */
package account.repository;

import android.content.Context;
import android.content.res.Resources;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ExpiringAccount;
import com.server.auditor.ssh.client.models.ExpiringSubscriptionAccount;
import com.server.auditor.ssh.client.models.StudentAccount;
import com.server.auditor.ssh.client.models.TrialAccount;
import com.server.auditor.ssh.client.models.UserAccount;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import settings.presenter.SubscriptionInfoPresenter;

public final class ExpirationMessages {

    public static final Companion Companion = new Companion(null);
    private final Context context;

    public ExpirationMessages(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * Chooses between trial-specific and general expired wording.
     */
    private final String getExpiredLabel(boolean isTrial) {
        if (isTrial) {
            String string = this.context.getString(R.string.trial_expired);
            Intrinsics.checkNotNullExpressionValue(string, "{\n            context.ge….trial_expired)\n        }");
            return string;
        }
        String string2 = this.context.getString(R.string.expired);
        Intrinsics.checkNotNullExpressionValue(string2, "{\n            context.ge…string.expired)\n        }");
        return string2;
    }

    /**
     * Only the value for the chosen unit is shown and the smaller ones are dropped: days 0, hours
     * 5, minutes 30 selects SEVERAL_HOURS and produces the hours text with 5.
     */
    private final String getExpirationText(boolean isTrial, long days, long hours, long minutes) {
        String expiredLabel;
        SubscriptionInfoPresenter.ExpiryStatus expirationUnit = getExpirationUnit(days, hours, minutes);
        switch (expirationUnit) {
            case SEVERAL_DAYS:
                expiredLabel = getDaysLeftText(days, isTrial);
                break;
            case SEVERAL_HOURS:
                expiredLabel = getHoursLeftText(hours, isTrial);
                break;
            case SEVERAL_MINUTES:
                expiredLabel = getMinutesLeftText(minutes, isTrial);
                break;
            case EXPIRED:
                expiredLabel = getExpiredLabel(isTrial);
                break;
            // Reached only for an ExpiryStatus value other than the four handled above, which
            // throws instead of returning null.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return expiredLabel;
    }

    /**
     * Every UserAccount that is not a StudentAccount gets the teacher wording.
     */
    private final String getActiveSubscriptionLabel(UserAccount userAccount) {
        if (userAccount instanceof StudentAccount) {
            String string = this.context.getString(R.string.student_subscription_active);
            Intrinsics.checkNotNullExpressionValue(string, "{\n            context.ge…ription_active)\n        }");
            return string;
        }
        String string2 = this.context.getString(R.string.teacher_subscription_active);
        Intrinsics.checkNotNullExpressionValue(string2, "{\n            context.ge…ription_active)\n        }");
        return string2;
    }

    private final String getExpiredSubscriptionLabel(UserAccount userAccount) {
        if (userAccount instanceof StudentAccount) {
            String string = this.context.getString(R.string.expired_student_subscription_label);
            Intrinsics.checkNotNullExpressionValue(string, "{\n            context.ge…cription_label)\n        }");
            return string;
        }
        String string2 = this.context.getString(R.string.expired_teacher_subscription_label);
        Intrinsics.checkNotNullExpressionValue(string2, "{\n            context.ge…cription_label)\n        }");
        return string2;
    }

    private final String getDaysLeftText(long days, boolean isTrial) {
        Resources resources = this.context.getResources();
        // The same int count drives both the plural form and the number in the final text, so the
        // two always agree; for example 1 gives the singular form with 1.
        int count = (int) days;
        String quantityString = resources.getQuantityString(R.plurals.expire_days_label, count);
        Intrinsics.checkNotNullExpressionValue(quantityString, "context.resources.getQua…days_label, days.toInt())");
        // Outside a trial the suffix is "", so the format's third argument adds nothing.
        String string = isTrial ? this.context.getResources().getString(R.string.in_trial_suffix) : "";
        Intrinsics.checkNotNullExpressionValue(string, "if (isTrial) {\n         …    emptyString\n        }");
        // Format arguments in order are the number, the pluralised unit word and the trial suffix.
        String string2 = this.context.getString(R.string.days_expiration_label, Integer.valueOf(count), quantityString, string);
        Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.stri…tionValue, inTrialSuffix)");
        return string2;
    }

    /**
     * Same steps as getDaysLeftText, using the hour plural and format resources.
     */
    private final String getHoursLeftText(long hours, boolean isTrial) {
        Resources resources = this.context.getResources();
        int count = (int) hours;
        String quantityString = resources.getQuantityString(R.plurals.expire_hours_label, count);
        Intrinsics.checkNotNullExpressionValue(quantityString, "context.resources.getQua…urs_label, hours.toInt())");
        String string = isTrial ? this.context.getResources().getString(R.string.in_trial_suffix) : "";
        Intrinsics.checkNotNullExpressionValue(string, "if (isTrial) {\n         …    emptyString\n        }");
        String string2 = this.context.getString(R.string.hours_expiration_label, Integer.valueOf(count), quantityString, string);
        Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.stri…tionValue, inTrialSuffix)");
        return string2;
    }

    /**
     * Same steps as getDaysLeftText, using the minute plural and format resources.
     */
    private final String getMinutesLeftText(long minutes, boolean isTrial) {
        Resources resources = this.context.getResources();
        int count = (int) minutes;
        String quantityString = resources.getQuantityString(R.plurals.expire_minutes_label, count);
        Intrinsics.checkNotNullExpressionValue(quantityString, "context.resources.getQua…s_label, minutes.toInt())");
        String string = isTrial ? this.context.getResources().getString(R.string.in_trial_suffix) : "";
        Intrinsics.checkNotNullExpressionValue(string, "if (isTrial) {\n         …    emptyString\n        }");
        String string2 = this.context.getString(R.string.minutes_expiration_label, Integer.valueOf(count), quantityString, string);
        Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.stri…tionValue, inTrialSuffix)");
        return string2;
    }

    /**
     * Days and hours need at least 1, while minutes only need to be above 0. So 0, 0, 1 gives
     * SEVERAL_MINUTES, and 0, 0, 0 or any negative values give EXPIRED.
     */
    private final SubscriptionInfoPresenter.ExpiryStatus getExpirationUnit(long days, long hours, long minutes) {
        if (days >= 1) {
            return SubscriptionInfoPresenter.ExpiryStatus.SEVERAL_DAYS;
        }
        if (hours >= 1) {
            return SubscriptionInfoPresenter.ExpiryStatus.SEVERAL_HOURS;
        }
        return minutes > 0 ? SubscriptionInfoPresenter.ExpiryStatus.SEVERAL_MINUTES : SubscriptionInfoPresenter.ExpiryStatus.EXPIRED;
    }

    public final String getSubscriptionLabel(UserAccount userAccount) {
        Intrinsics.checkNotNullParameter(userAccount, "userAccount");
        // Expired wording applies whenever isActive is false, whatever the account type.
        return userAccount.isActive() ? getActiveSubscriptionLabel(userAccount) : getExpiredSubscriptionLabel(userAccount);
    }

    /**
     * The caller decides the trial wording, unlike getTrialStatus, which always uses it.
     */
    public final SubscriptionInfoPresenter.ProfileUIInfo getAccountStatus(ExpiringAccount account, boolean isTrial) {
        Intrinsics.checkNotNullParameter(account, "account");
        return new SubscriptionInfoPresenter.ProfileUIInfo(getExpirationText(isTrial, account.getDaysLeft(), account.getHoursLeft(), account.getMinutesLeft()));
    }

    public final SubscriptionInfoPresenter.ProfileUIInfo getSubscriptionStatus(ExpiringSubscriptionAccount account, boolean isTrial) {
        Intrinsics.checkNotNullParameter(account, "account");
        return new SubscriptionInfoPresenter.ProfileUIInfo(getExpirationText(isTrial, account.getDaysLeft(), account.getHoursLeft(), account.getMinutesLeft()));
    }

    /**
     * All three values come from the trial period rather than the account, and the trial wording
     * is always used.
     */
    public final SubscriptionInfoPresenter.ProfileUIInfo getTrialStatus(TrialAccount account) {
        Intrinsics.checkNotNullParameter(account, "account");
        return new SubscriptionInfoPresenter.ProfileUIInfo(getExpirationText(true, account.getTrialPeriod().getDaysLeft(), account.getTrialPeriod().getHoursLeft(), account.getTrialPeriod().getMinutesLeft()));
    }

    /**
     * Has no members; it exists only behind the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
