/*
 * Holds the registration screen's four navigation arguments in a string-keyed map. fromBundle
 * fills it from an incoming Bundle or Builder fills it in code, and toBundle writes it back out.
 * None of the four is required: fromBundle and toBundle both use featureType 109, email "" and
 * true for each flag whenever a key is absent. The Builder stores only the keys it is given, and
 * build copies its map into the new instance. equals, hashCode and toString read through the
 * getters, which unbox straight from the map.
 */
package app.navigation.auth;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class RegistrationArgs implements NavArgs {
    /**
     * Values are an Integer, String or Boolean depending on the key, and the getters cast them on
     * read.
     */
    private final HashMap arguments = new HashMap();

    private RegistrationArgs() {
    }

    private RegistrationArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    /**
     * Reads the keys in the same order that toBundle writes them and defaults any absent one. For
     * example, an empty Bundle yields featureType 109, email "", needTrialAccount true and
     * needSyncKeysAndPasswords true.
     */
    public static RegistrationArgs fromBundle(Bundle bundle) {
        RegistrationArgs registrationArgs = new RegistrationArgs();
        // Set before any read so that values kept in parcelled form are unpacked with this class's
        // loader.
        bundle.setClassLoader(RegistrationArgs.class.getClassLoader());
        if (bundle.containsKey("featureType")) {
            registrationArgs.arguments.put("featureType", Integer.valueOf(bundle.getInt("featureType")));
        } else {
            registrationArgs.arguments.put("featureType", 109);
        }
        if (bundle.containsKey("email")) {
            String string = bundle.getString("email");
            // A present email key holding null throws, while an absent key takes "" without error.
            if (string == null) {
                throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
            }
            registrationArgs.arguments.put("email", string);
        } else {
            registrationArgs.arguments.put("email", "");
        }
        if (bundle.containsKey("needTrialAccount")) {
            registrationArgs.arguments.put("needTrialAccount", Boolean.valueOf(bundle.getBoolean("needTrialAccount")));
        } else {
            registrationArgs.arguments.put("needTrialAccount", Boolean.TRUE);
        }
        if (bundle.containsKey("needSyncKeysAndPasswords")) {
            registrationArgs.arguments.put("needSyncKeysAndPasswords", Boolean.valueOf(bundle.getBoolean("needSyncKeysAndPasswords")));
        } else {
            registrationArgs.arguments.put("needSyncKeysAndPasswords", Boolean.TRUE);
        }
        return registrationArgs;
    }

    public String getEmail() {
        return (String) this.arguments.get("email");
    }

    public int getFeatureType() {
        return ((Integer) this.arguments.get("featureType")).intValue();
    }

    public boolean getNeedSyncKeysAndPasswords() {
        return ((Boolean) this.arguments.get("needSyncKeysAndPasswords")).booleanValue();
    }

    public boolean getNeedTrialAccount() {
        return ((Boolean) this.arguments.get("needTrialAccount")).booleanValue();
    }

    /**
     * Any missing key is written as its default, so the Bundle always holds all four entries. For
     * args that came from fromBundle, passing this Bundle back to fromBundle gives equal args.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("featureType")) {
            bundle.putInt("featureType", ((Integer) this.arguments.get("featureType")).intValue());
        } else {
            bundle.putInt("featureType", 109);
        }
        if (this.arguments.containsKey("email")) {
            bundle.putString("email", (String) this.arguments.get("email"));
        } else {
            bundle.putString("email", "");
        }
        if (this.arguments.containsKey("needTrialAccount")) {
            bundle.putBoolean("needTrialAccount", ((Boolean) this.arguments.get("needTrialAccount")).booleanValue());
        } else {
            bundle.putBoolean("needTrialAccount", true);
        }
        if (this.arguments.containsKey("needSyncKeysAndPasswords")) {
            bundle.putBoolean("needSyncKeysAndPasswords", ((Boolean) this.arguments.get("needSyncKeysAndPasswords")).booleanValue());
        } else {
            bundle.putBoolean("needSyncKeysAndPasswords", true);
        }
        return bundle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RegistrationArgs registrationArgs = (RegistrationArgs) obj;
        // Key presence is compared before each value, and a presence mismatch returns false
        // without reading that value.
        if (this.arguments.containsKey("featureType") != registrationArgs.arguments.containsKey("featureType") || getFeatureType() != registrationArgs.getFeatureType() || this.arguments.containsKey("email") != registrationArgs.arguments.containsKey("email")) {
            return false;
        }
        if (getEmail() == null ? registrationArgs.getEmail() != null : !getEmail().equals(registrationArgs.getEmail())) {
            return false;
        }
        if (this.arguments.containsKey("needTrialAccount") != registrationArgs.arguments.containsKey("needTrialAccount") || getNeedTrialAccount() != registrationArgs.getNeedTrialAccount() || this.arguments.containsKey("needSyncKeysAndPasswords") != registrationArgs.arguments.containsKey("needSyncKeysAndPasswords")) {
            return false;
        }
        return getNeedSyncKeysAndPasswords() == registrationArgs.getNeedSyncKeysAndPasswords();
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31, starting from 1. The all-default args (109, "",
        // true, true) give (((109+31)*31+0)*31+1)*31+1 = 4170772.
        return (((getFeatureType() + 31) * 31 + (getEmail() != null ? getEmail().hashCode() : 0)) * 31 + (getNeedTrialAccount() ? 1 : 0)) * 31 + (getNeedSyncKeysAndPasswords() ? 1 : 0);
    }

    @Override
    public String toString() {
        return "RegistrationArgs{featureType=" + getFeatureType() + ", email=" + getEmail() + ", needTrialAccount=" + getNeedTrialAccount() + ", needSyncKeysAndPasswords=" + getNeedSyncKeysAndPasswords() + "}";
    }

    /**
     * The builder's map starts empty and has no email setter. Keys that are never set stay absent
     * from the built args, and toBundle then writes their defaults.
     */
    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        /**
         * The new instance copies the map with putAll, so later setter calls on this Builder leave
         * args already built unchanged.
         */
        public RegistrationArgs build() {
            return new RegistrationArgs(this.arguments);
        }

        /**
         * Each setter overwrites any earlier value for its key and returns this for chaining.
         */
        public Builder setFeatureType(int featureType) {
            this.arguments.put("featureType", Integer.valueOf(featureType));
            return this;
        }

        public Builder setNeedSyncKeysAndPasswords(boolean needSyncKeysAndPasswords) {
            this.arguments.put("needSyncKeysAndPasswords", Boolean.valueOf(needSyncKeysAndPasswords));
            return this;
        }

        public Builder setNeedTrialAccount(boolean needTrialAccount) {
            this.arguments.put("needTrialAccount", Boolean.valueOf(needTrialAccount));
            return this;
        }
    }
}
