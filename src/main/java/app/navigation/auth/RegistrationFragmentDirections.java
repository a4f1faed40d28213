/*
 * Static factories for the actions that leave the registration screen. Three of them carry no
 * arguments and are plain ActionOnlyNavDirections with a fixed action id. The login action is a
 * nested NavDirections that keeps its arguments in a string-keyed map. It requires
 * needSyncKeysAndPasswords at construction, accepts email and featureType later through chained
 * setters, and fills their defaults when it builds the Bundle. Those Bundle keys and defaults are
 * the ones LoginArgs.fromBundle reads.
 */
package app.navigation.auth;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

public class RegistrationFragmentDirections {

    public static NavDirections actionRegistrationToFreeSuccessScreen() {
        return new ActionOnlyNavDirections(R.id.action_registration_to_freeSuccessScreen);
    }

    /**
     * The flag is required here because LoginArgs.fromBundle throws when that key is missing;
     * email and featureType can be added through the setters on the returned object.
     */
    public static ActionRegistrationToLogin actionRegistrationToLogin(boolean needSyncKeysAndPasswords) {
        return new ActionRegistrationToLogin(needSyncKeysAndPasswords);
    }

    public static NavDirections actionRegistrationToProTrialAccountSuccessfullyRegistered() {
        return new ActionOnlyNavDirections(R.id.action_registration_to_pro_trial_account_successfully_registered);
    }

    public static NavDirections actionToSingleSignOnFlow() {
        return new ActionOnlyNavDirections(R.id.action_registration_to_single_sign_on_flow);
    }

    public static class ActionRegistrationToLogin implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Storing the flag at once keeps its key present, which lets getArguments write it without
         * a default.
         */
        private ActionRegistrationToLogin(boolean needSyncKeysAndPasswords) {
            this.arguments.put("needSyncKeysAndPasswords", Boolean.valueOf(needSyncKeysAndPasswords));
        }

        @Override
        public int getActionId() {
            return R.id.action_registration_to_login;
        }

        /**
         * Writes email "" and featureType 109 when they are unset, and always writes the stored
         * flag. For example, actionRegistrationToLogin(true).setFeatureType(5) yields email "",
         * featureType 5 and needSyncKeysAndPasswords true.
         */
        @Override
        public Bundle getArguments() {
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

        /**
         * Returns null until setEmail is called; the "" default exists only in the Bundle from
         * getArguments.
         */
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
         * Rejects null instead of storing it, so any stored email is a non-null String, which
         * LoginArgs.fromBundle also demands.
         */
        public ActionRegistrationToLogin setEmail(String email) {
            if (email != null) {
                this.arguments.put("email", email);
                return this;
            }
            throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
        }

        public ActionRegistrationToLogin setFeatureType(int featureType) {
            this.arguments.put("featureType", Integer.valueOf(featureType));
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionRegistrationToLogin actionRegistrationToLogin = (ActionRegistrationToLogin) obj;
            // Key presence is compared before the value, so a missing email and a stored one are
            // told apart even when their values match.
            if (this.arguments.containsKey("email") != actionRegistrationToLogin.arguments.containsKey("email")) {
                return false;
            }
            if (getEmail() == null ? actionRegistrationToLogin.getEmail() != null : !getEmail().equals(actionRegistrationToLogin.getEmail())) {
                return false;
            }
            if (this.arguments.containsKey("featureType") != actionRegistrationToLogin.arguments.containsKey("featureType") || getFeatureType() != actionRegistrationToLogin.getFeatureType() || this.arguments.containsKey("needSyncKeysAndPasswords") != actionRegistrationToLogin.arguments.containsKey("needSyncKeysAndPasswords") || getNeedSyncKeysAndPasswords() != actionRegistrationToLogin.getNeedSyncKeysAndPasswords() || getActionId() != actionRegistrationToLogin.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the fields with multiplier 31 and ends with the action id. With email ""
            // set, featureType 109 and the flag true, it gives ((0+31)*31+109)*31+1 = 33171, then
            // 33171*31+actionId = 1028301+actionId.
            return ((((getEmail() != null ? getEmail().hashCode() : 0) + 31) * 31 + getFeatureType()) * 31 + (getNeedSyncKeysAndPasswords() ? 1 : 0)) * 31 + getActionId();
        }

        @Override
        public String toString() {
            return "ActionRegistrationToLogin(actionId=" + getActionId() + "){email=" + getEmail() + ", featureType=" + getFeatureType() + ", needSyncKeysAndPasswords=" + getNeedSyncKeysAndPasswords() + "}";
        }
    }
}
