/*
 * Packs the passphrase explanation screen's arguments into a Bundle. The Builder's constructor
 * writes all five values under fixed string keys, build wraps that bundle, and toBundle hands out
 * a copy.
 */
package sso;

import android.os.Bundle;

/** Arguments of the screen that explains the single sign-on passphrase before sign-up. */
public final class PassphraseExplanationArgs {
    private final Bundle bundle;

    private PassphraseExplanationArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle toBundle() {
        // Returns a copy, so changes the caller makes to the returned bundle never reach these
        // arguments.
        return new Bundle(bundle);
    }

    public static final class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String email, String firebaseToken, int featureType, int authFlowType, boolean needTrialAccount) {
            bundle.putString("email", email);
            bundle.putString("firebaseToken", firebaseToken);
            bundle.putInt("featureType", featureType);
            bundle.putInt("authFlowType", authFlowType);
            bundle.putBoolean("needTrialAccount", needTrialAccount);
        }

        public PassphraseExplanationArgs build() {
            return new PassphraseExplanationArgs(bundle);
        }
    }
}
