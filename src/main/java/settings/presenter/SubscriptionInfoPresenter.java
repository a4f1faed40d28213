/*
 * Turns a UserAccount into the two optional strings the profile screen shows and hands them to the
 * view. showUserAccountInfo picks a branch by the account's runtime type. It asks the
 * ExpirationMessages repository for a label only for the types that need one. It then calls
 * SubscriptionInfoView.showProfileInfo with the account, the enables-on-date string and the
 * suspension-date string. ProfileUIInfo is the value the repository returns for paid, subscription
 * and trial accounts, and only its label is read here.
 */
package settings.presenter;

import com.server.auditor.ssh.client.models.ExpiredAccount;
import com.server.auditor.ssh.client.models.FreeAccount;
import com.server.auditor.ssh.client.models.EnterpriseAccount;
import com.server.auditor.ssh.client.models.TeamAccount;
import com.server.auditor.ssh.client.models.PaidAccount;
import com.server.auditor.ssh.client.models.SubscriptionAccount;
import com.server.auditor.ssh.client.models.TrialAccount;
import com.server.auditor.ssh.client.models.SuspendedAccount;
import com.server.auditor.ssh.client.models.CanceledAccount;
import com.server.auditor.ssh.client.models.DeactivatedAccount;
import com.server.auditor.ssh.client.models.UnknownAccount;
import com.server.auditor.ssh.client.models.UserAccount;

import account.repository.ExpirationMessages;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionInfoPresenter {

    public static final Companion Companion = new Companion();

    /**
     * Source of every label passed to the view. It is queried on each call, so labels reflect the
     * repository's state at the moment showUserAccountInfo runs.
     */
    private final ExpirationMessages subscriptionInfoRepository;
    private final SubscriptionInfoView callback;

    public SubscriptionInfoPresenter(
            ExpirationMessages subscriptionInfoRepository,
            SubscriptionInfoView callback
    ) {
        // Both collaborators are checked for null at construction, so a missing dependency fails
        // here rather than on the first showUserAccountInfo call.
        Intrinsics.checkNotNullParameter(subscriptionInfoRepository, "subscriptionInfoRepository");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.subscriptionInfoRepository = subscriptionInfoRepository;
        this.callback = callback;
    }

    public enum ExpiryStatus {
        SEVERAL_DAYS,
        SEVERAL_HOURS,
        SEVERAL_MINUTES,
        EXPIRED
    }

    public interface SubscriptionInfoView {
        public void showProfileInfo(UserAccount userAccount, String enablesOnDateStr, String suspensionDateStr);
    }

    /**
     * Branches are tested in order and the first instanceof match wins, so if one account type
     * extends another, the earlier branch decides the output. An account matching none of the
     * listed types produces no callback at all, and the view keeps whatever it showed before.
     */
    public final void showUserAccountInfo(UserAccount userAccount) {
        Intrinsics.checkNotNullParameter(userAccount, "userAccount");
        if (userAccount instanceof FreeAccount) {
            callback.showProfileInfo(userAccount, "", "");
        } else if (userAccount instanceof TeamAccount) {
            callback.showProfileInfo(userAccount, "", "");
        } else if (userAccount instanceof EnterpriseAccount) {
            callback.showProfileInfo(userAccount, "", "");
        } else if (userAccount instanceof PaidAccount) {
            var currentValue = (PaidAccount) userAccount;

            // The label becomes the enables-on-date argument while the suspension argument stays
            // empty; the subscription and trial branches below follow the same pattern with their
            // own repository calls.
            ProfileUIInfo profileInfo = subscriptionInfoRepository.getAccountStatus(currentValue, false);

            callback.showProfileInfo(userAccount, profileInfo.getExpireInfoLabel(), "");
        } else if (userAccount instanceof SubscriptionAccount) {
            var currentValue = (SubscriptionAccount) userAccount;
            ProfileUIInfo currentState = subscriptionInfoRepository.getSubscriptionStatus(currentValue, false);

            callback.showProfileInfo(userAccount, currentState.getExpireInfoLabel(), "");
        } else if (userAccount instanceof TrialAccount) {
            var trialAccount = (TrialAccount) userAccount;
            ProfileUIInfo currentState = subscriptionInfoRepository.getTrialStatus(trialAccount);
            callback.showProfileInfo(userAccount, currentState.getExpireInfoLabel(), "");
        } else if (userAccount instanceof CanceledAccount) {
            callback.showProfileInfo(userAccount, "", "");
        } else if (userAccount instanceof DeactivatedAccount) {
            callback.showProfileInfo(userAccount, "", "");
        } else if (userAccount instanceof SuspendedAccount) {
            // Suspended and expired accounts are the only cases that fill the third,
            // suspension-date argument, and both leave the second argument empty.
            callback.showProfileInfo(userAccount, "", subscriptionInfoRepository.getSubscriptionLabel(userAccount));
        } else if (userAccount instanceof ExpiredAccount) {
            callback.showProfileInfo(userAccount, "", subscriptionInfoRepository.getSubscriptionLabel(userAccount));
        } else if (userAccount instanceof UnknownAccount) {
            callback.showProfileInfo(userAccount, "", "");
        }
    }

    /**
     * Immutable holder for one label. Equality, hash and string form all derive from that label
     * alone, so two instances with the same text compare equal.
     */
    public static final class ProfileUIInfo {
        private final String expireInfoLabel;

        public ProfileUIInfo(String expireInfoLabel) {
            // Rejecting null here keeps hashCode below from dereferencing a null label.
            Intrinsics.checkNotNullParameter(expireInfoLabel, "expireInfoLabel");
            this.expireInfoLabel = expireInfoLabel;
        }

        public final String getExpireInfoLabel() {
            return expireInfoLabel;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ProfileUIInfo)) {
                return false;
            }
            ProfileUIInfo that = (ProfileUIInfo) other;
            if (!Intrinsics.areEqual(expireInfoLabel, that.expireInfoLabel)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return expireInfoLabel.hashCode();
        }

        @Override
        public String toString() {
            return "ProfileUIInfo(expireInfoLabel=" + expireInfoLabel + ")";
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
