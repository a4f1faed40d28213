/*
 * Packs the sign-in screen's arguments into a Bundle. The Builder's constructor writes four
 * required values, setAutoSignIn adds an optional flag, and build wraps the builder's bundle.
 */
package sso;

import android.os.Bundle;

/** Arguments of the single sign-on passphrase sign-in screen. */
public final class SingleSignOnSignInArgs {
    private final Bundle bundle;

    private SingleSignOnSignInArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }

    public static final class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String email, String firebaseToken, String ssoDomainToken, int featureType) {
            bundle.putString("email", email);
            bundle.putString("firebaseToken", firebaseToken);
            bundle.putString("ssoDomainToken", ssoDomainToken);
            bundle.putInt("featureType", featureType);
        }

        /**
         * Until this is called, the bundle has no autoSignIn key at all.
         */
        public Builder setAutoSignIn(boolean autoSignIn) {
            bundle.putBoolean("autoSignIn", autoSignIn);
            return this;
        }

        public SingleSignOnSignInArgs build() {
            // The arguments share the builder's bundle, so a later setAutoSignIn on this builder
            // shows in them too.
            return new SingleSignOnSignInArgs(bundle);
        }
    }
}
