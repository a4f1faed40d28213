/*
 * Holds the three login-screen navigation arguments in a string-keyed map. fromBundle builds them
 * from an incoming Bundle, LoginArgsBuilder builds them in code, and toBundle turns them back into
 * a Bundle. Both construction paths fill every key: email defaults to "" and featureType to 109,
 * while needSyncKeysAndPasswords has no default and must be supplied. The getters unbox straight
 * from the map, so they depend on those keys being present, and equals, hashCode and toString all
 * read through the getters.
 */
package app.navigation.auth;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LoginArgs implements NavArgs {
    /**
     * Values are a String, Integer or Boolean depending on the key, and the getters cast them on
     * read.
     */
    private final HashMap arguments = new HashMap();

    private LoginArgs() {
    }

    private LoginArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    /**
     * Reads the keys in turn: email and featureType fall back to their defaults when absent, but a
     * missing needSyncKeysAndPasswords throws. For example, a Bundle holding only
     * needSyncKeysAndPasswords=false yields email "", featureType 109 and the flag false.
     */
    public static LoginArgs fromBundle(Bundle bundle) {
        LoginArgs loginArgs = new LoginArgs();
        // Set before any read so that values kept in parcelled form are unpacked with this class's
        // loader.
        bundle.setClassLoader(LoginArgs.class.getClassLoader());
        if (bundle.containsKey("email")) {
            String string = bundle.getString("email");
            // A key that is present with a null value is rejected, whereas an absent key takes the
            // empty default.
            if (string == null) {
                throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
            }
            loginArgs.arguments.put("email", string);
        } else {
            loginArgs.arguments.put("email", "");
        }
        if (bundle.containsKey("featureType")) {
            loginArgs.arguments.put("featureType", Integer.valueOf(bundle.getInt("featureType")));
        } else {
            loginArgs.arguments.put("featureType", 109);
        }
        // Checked after email and featureType are read, so a Bundle lacking this key fails here
        // whatever else it holds.
        if (!bundle.containsKey("needSyncKeysAndPasswords")) {
            throw new IllegalArgumentException("Required argument \"needSyncKeysAndPasswords\" is missing and does not have an android:defaultValue");
        }
        loginArgs.arguments.put("needSyncKeysAndPasswords", Boolean.valueOf(bundle.getBoolean("needSyncKeysAndPasswords")));
        return loginArgs;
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

    /**
     * Writes the defaults for a missing email or featureType, but writes needSyncKeysAndPasswords
     * only if it is present, since it has no default. With the shown constructors all three keys
     * are always present.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("email")) {
            bundle.putString("email", (String) this.arguments.get("email"));
        } else {
            bundle.putString("email", "");
        }
        if (this.arguments.containsKey("featureType")) {
            bundle.putInt("featureType", ((Integer) this.arguments.get("featureType")).intValue());
        } else {
            bundle.putInt("featureType", 109);
        }
        if (this.arguments.containsKey("needSyncKeysAndPasswords")) {
            bundle.putBoolean("needSyncKeysAndPasswords", ((Boolean) this.arguments.get("needSyncKeysAndPasswords")).booleanValue());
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
        LoginArgs loginArgs = (LoginArgs) obj;
        // Key presence is compared before the value, so a missing key and a stored null are told
        // apart even though getEmail returns null for both.
        if (this.arguments.containsKey("email") != loginArgs.arguments.containsKey("email")) {
            return false;
        }
        if (getEmail() == null ? loginArgs.getEmail() != null : !getEmail().equals(loginArgs.getEmail())) {
            return false;
        }
        if (this.arguments.containsKey("featureType") != loginArgs.arguments.containsKey("featureType") || getFeatureType() != loginArgs.getFeatureType() || this.arguments.containsKey("needSyncKeysAndPasswords") != loginArgs.arguments.containsKey("needSyncKeysAndPasswords")) {
            return false;
        }
        return getNeedSyncKeysAndPasswords() == loginArgs.getNeedSyncKeysAndPasswords();
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31, starting from 1. For example, email "" (hash 0),
        // featureType 109 and the flag true give ((0+31)*31+109)*31+1 = 33171.
        return (((getEmail() != null ? getEmail().hashCode() : 0) + 31) * 31 + getFeatureType()) * 31 + (getNeedSyncKeysAndPasswords() ? 1 : 0);
    }

    @Override
    public String toString() {
        return "LoginArgs{email=" + getEmail() + ", featureType=" + getFeatureType() + ", needSyncKeysAndPasswords=" + getNeedSyncKeysAndPasswords() + "}";
    }

    public static final class LoginArgsBuilder {
        private final HashMap arguments;

        /**
         * Taking the flag in the constructor means the one required argument cannot be left out.
         * Built args hold this key together with the email and featureType defaults.
         */
        public LoginArgsBuilder(boolean needSyncKeysAndPasswords) {
            HashMap hashMap = new HashMap();
            this.arguments = hashMap;
            hashMap.put("email", "");
            hashMap.put("featureType", 109);
            hashMap.put("needSyncKeysAndPasswords", Boolean.valueOf(needSyncKeysAndPasswords));
        }

        /**
         * putAll copies the builder's entries into a fresh map, so two args built from one builder
         * share no map.
         */
        public LoginArgs build() {
            return new LoginArgs(this.arguments);
        }
    }
}
