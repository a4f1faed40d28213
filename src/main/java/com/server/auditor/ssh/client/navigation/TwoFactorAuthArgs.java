/*
 * Holds the single required "action" string of the two-factor flow and moves it between a Bundle
 * and a typed object. fromBundle and Builder are the only two ways to create one, and both reject
 * a null action, so getAction returns a non-null value. toBundle writes the value under the same
 * "action" key that fromBundle reads.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/** Arguments of the two-factor flow: which change it makes (actionTwoFactorEnable / actionTwoFactorDisable). */
public class TwoFactorAuthArgs implements NavArgs {
    private final String action;

    private TwoFactorAuthArgs(String action) {
        this.action = action;
    }

    public static TwoFactorAuthArgs fromBundle(Bundle bundle) {
        // The bundle's class loader is set to this class's loader before any value is read.
        bundle.setClassLoader(TwoFactorAuthArgs.class.getClassLoader());
        String action = bundle.getString("action");
        // A missing key and a key stored with a null value both end up here.
        if (action == null) {
            throw new IllegalArgumentException("Required argument \"action\" is missing and does not have an android:defaultValue");
        }
        return new TwoFactorAuthArgs(action);
    }

    public String getAction() {
        return action;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        return bundle;
    }

    public static final class Builder {
        private final String action;

        public Builder(String action) {
            if (action == null) {
                throw new IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.");
            }
            this.action = action;
        }

        public TwoFactorAuthArgs build() {
            return new TwoFactorAuthArgs(action);
        }
    }
}
