/*
 * Static factories for the navigation actions that leave the login screen. Each returns a
 * NavDirections whose action id selects the destination and whose getArguments Bundle carries the
 * arguments. Actions with no arguments use ActionOnlyNavDirections. The two-factor, registration
 * and team-setup actions are nested classes that keep their arguments in a string-keyed map. Their
 * constructors throw IllegalArgumentException when a required argument is null, getArguments
 * copies the map into a Bundle and adds defaults where the action defines any, and equals and
 * hashCode cover the argument values plus the action id.
 */
package app.navigation.auth;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import java.io.Serializable;
import java.util.HashMap;

public class LoginFragmentDirections {

    /**
     * email and encodedPasswordHex must be non-null; firebaseToken and ssoDomainToken may be null
     * and are passed through as given.
     */
    public static ActionLoginToLoginRequireTwoFactorCode actionToLoginRequireTwoFactorCode(String email, String encodedPasswordHex, String firebaseToken, String ssoDomainToken) {
        return new ActionLoginToLoginRequireTwoFactorCode(email, encodedPasswordHex, firebaseToken, ssoDomainToken);
    }

    public static ActionLoginToRegistration actionToRegistration() {
        return new ActionLoginToRegistration();
    }

    /**
     * Only the action id travels with this action; no arguments are attached.
     */
    public static NavDirections actionToSingleSignOnFlow() {
        return new ActionOnlyNavDirections(R.id.action_login_to_single_sign_on_flow);
    }

    /**
     * Throws IllegalArgumentException when authResponseModel is null.
     */
    public static ActionLoginToTeamSetupRequest actionToTeamSetupRequest(AuthResponseModel authResponseModel) {
        return new ActionLoginToTeamSetupRequest(authResponseModel);
    }

    /**
     * Carries four string arguments. The constructor stores all four keys, so every Bundle from
     * getArguments holds four entries, with null values for absent tokens.
     */
    public static class ActionLoginToLoginRequireTwoFactorCode implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * email is checked first, so if both required strings are null the error names email. The
         * two tokens are stored even when null, which keeps their keys present.
         */
        private ActionLoginToLoginRequireTwoFactorCode(String email, String encodedPasswordHex, String firebaseToken, String ssoDomainToken) {
            if (email != null) {
                this.arguments.put("email", email);
                if (encodedPasswordHex != null) {
                    this.arguments.put("encodedPasswordHex", encodedPasswordHex);
                    this.arguments.put("firebaseToken", firebaseToken);
                    this.arguments.put("ssoDomainToken", ssoDomainToken);
                    return;
                }
                throw new IllegalArgumentException("Argument \"encodedPasswordHex\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
        }

        @Override
        public int getActionId() {
            return R.id.action_login_to_loginRequireTwoFactorCode;
        }

        /**
         * Copies each present key into a String entry and adds no defaults, since none of these
         * four arguments has one.
         */
        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("email")) {
                bundle.putString("email", (String) this.arguments.get("email"));
            }
            if (this.arguments.containsKey("encodedPasswordHex")) {
                bundle.putString("encodedPasswordHex", (String) this.arguments.get("encodedPasswordHex"));
            }
            if (this.arguments.containsKey("firebaseToken")) {
                bundle.putString("firebaseToken", (String) this.arguments.get("firebaseToken"));
            }
            if (this.arguments.containsKey("ssoDomainToken")) {
                bundle.putString("ssoDomainToken", (String) this.arguments.get("ssoDomainToken"));
            }
            return bundle;
        }

        public String getEmail() {
            return (String) this.arguments.get("email");
        }

        public String getEncodedPasswordHex() {
            return (String) this.arguments.get("encodedPasswordHex");
        }

        public String getFirebaseToken() {
            return (String) this.arguments.get("firebaseToken");
        }

        public String getSsoDomainToken() {
            return (String) this.arguments.get("ssoDomainToken");
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionLoginToLoginRequireTwoFactorCode actionLoginToLoginRequireTwoFactorCode = (ActionLoginToLoginRequireTwoFactorCode) obj;
            // Each argument is compared first by key presence, then null-safely by value, and
            // finally the action ids are compared; the first mismatch returns false.
            if (this.arguments.containsKey("email") != actionLoginToLoginRequireTwoFactorCode.arguments.containsKey("email")) {
                return false;
            }
            if (getEmail() == null ? actionLoginToLoginRequireTwoFactorCode.getEmail() != null : !getEmail().equals(actionLoginToLoginRequireTwoFactorCode.getEmail())) {
                return false;
            }
            if (this.arguments.containsKey("encodedPasswordHex") != actionLoginToLoginRequireTwoFactorCode.arguments.containsKey("encodedPasswordHex")) {
                return false;
            }
            if (getEncodedPasswordHex() == null ? actionLoginToLoginRequireTwoFactorCode.getEncodedPasswordHex() != null : !getEncodedPasswordHex().equals(actionLoginToLoginRequireTwoFactorCode.getEncodedPasswordHex())) {
                return false;
            }
            if (this.arguments.containsKey("firebaseToken") != actionLoginToLoginRequireTwoFactorCode.arguments.containsKey("firebaseToken")) {
                return false;
            }
            if (getFirebaseToken() == null ? actionLoginToLoginRequireTwoFactorCode.getFirebaseToken() != null : !getFirebaseToken().equals(actionLoginToLoginRequireTwoFactorCode.getFirebaseToken())) {
                return false;
            }
            if (this.arguments.containsKey("ssoDomainToken") != actionLoginToLoginRequireTwoFactorCode.arguments.containsKey("ssoDomainToken")) {
                return false;
            }
            if (getSsoDomainToken() == null ? actionLoginToLoginRequireTwoFactorCode.getSsoDomainToken() != null : !getSsoDomainToken().equals(actionLoginToLoginRequireTwoFactorCode.getSsoDomainToken())) {
                return false;
            }
            if (getActionId() != actionLoginToLoginRequireTwoFactorCode.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the four string hashes (a null counts as 0) and the action id with
            // multiplier 31. With both tokens null, and E and P the hashes of email and
            // encodedPasswordHex, the result is ((((E+31)*31+P)*31)*31)*31+actionId.
            return (((((getEmail() != null ? getEmail().hashCode() : 0) + 31) * 31 + (getEncodedPasswordHex() != null ? getEncodedPasswordHex().hashCode() : 0)) * 31 + (getFirebaseToken() != null ? getFirebaseToken().hashCode() : 0)) * 31 + (getSsoDomainToken() != null ? getSsoDomainToken().hashCode() : 0)) * 31 + getActionId();
        }

        @Override
        public String toString() {
            return "ActionLoginToLoginRequireTwoFactorCode(actionId=" + getActionId() + "){email=" + getEmail() + ", encodedPasswordHex=" + getEncodedPasswordHex() + ", firebaseToken=" + getFirebaseToken() + ", ssoDomainToken=" + getSsoDomainToken() + "}";
        }
    }

    /**
     * The map starts empty and only setFeatureType writes to it, so email, needTrialAccount and
     * needSyncKeysAndPasswords always reach the Bundle as their defaults.
     */
    public static class ActionLoginToRegistration implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionLoginToRegistration() {
        }

        @Override
        public int getActionId() {
            return R.id.action_login_to_registration;
        }

        /**
         * Writes every key, taking the stored value where present and otherwise the defaults 109,
         * "", true and true. These are the same keys and defaults that RegistrationArgs.fromBundle
         * reads.
         */
        @Override
        public Bundle getArguments() {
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

        /**
         * Reads the map directly, without the defaults that getArguments applies; no method here
         * stores email, so this returns null.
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

        public boolean getNeedTrialAccount() {
            return ((Boolean) this.arguments.get("needTrialAccount")).booleanValue();
        }

        /**
         * Overwrites any earlier featureType and returns this so the call can be chained onto
         * actionToRegistration().
         */
        public ActionLoginToRegistration setFeatureType(int featureType) {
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
            ActionLoginToRegistration actionLoginToRegistration = (ActionLoginToRegistration) obj;
            // featureType, email, needTrialAccount and needSyncKeysAndPasswords are compared by
            // presence and value, then the action ids; the first difference returns false.
            if (this.arguments.containsKey("featureType") != actionLoginToRegistration.arguments.containsKey("featureType") || getFeatureType() != actionLoginToRegistration.getFeatureType() || this.arguments.containsKey("email") != actionLoginToRegistration.arguments.containsKey("email")) {
                return false;
            }
            if (getEmail() == null ? actionLoginToRegistration.getEmail() != null : !getEmail().equals(actionLoginToRegistration.getEmail())) {
                return false;
            }
            if (this.arguments.containsKey("needTrialAccount") != actionLoginToRegistration.arguments.containsKey("needTrialAccount") || getNeedTrialAccount() != actionLoginToRegistration.getNeedTrialAccount() || this.arguments.containsKey("needSyncKeysAndPasswords") != actionLoginToRegistration.arguments.containsKey("needSyncKeysAndPasswords") || getNeedSyncKeysAndPasswords() != actionLoginToRegistration.getNeedSyncKeysAndPasswords() || getActionId() != actionLoginToRegistration.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Uses the same 31-multiplier combine but starts from featureType. For featureType
            // 109, email hash F and flags T and S (each 1 or 0), the result is
            // ((((140*31+F)*31+T)*31+S)*31)+actionId.
            return ((((getFeatureType() + 31) * 31 + (getEmail() != null ? getEmail().hashCode() : 0)) * 31 + (getNeedTrialAccount() ? 1 : 0)) * 31 + (getNeedSyncKeysAndPasswords() ? 1 : 0)) * 31 + getActionId();
        }

        @Override
        public String toString() {
            return "ActionLoginToRegistration(actionId=" + getActionId() + "){featureType=" + getFeatureType() + ", email=" + getEmail() + ", needTrialAccount=" + getNeedTrialAccount() + ", needSyncKeysAndPasswords=" + getNeedSyncKeysAndPasswords() + "}";
        }
    }

    /**
     * The constructor stores the single AuthResponseModel argument, so its key is always present.
     */
    public static class ActionLoginToTeamSetupRequest implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionLoginToTeamSetupRequest(AuthResponseModel authResponseModel) {
            if (authResponseModel != null) {
                this.arguments.put("authResponseModel", authResponseModel);
                return;
            }
            throw new IllegalArgumentException("Argument \"authResponseModel\" is marked as non-null but was passed a null value.");
        }

        @Override
        public int getActionId() {
            return R.id.action_login_to_teamSetupRequest;
        }

        /**
         * Picks the Bundle entry type at run time from AuthResponseModel's class. It uses
         * putParcelable if the class implements Parcelable, otherwise putSerializable if it
         * implements Serializable, and otherwise throws UnsupportedOperationException.
         */
        @Override
        public Bundle getArguments() {
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("authResponseModel")) {
                AuthResponseModel authResponseModel = (AuthResponseModel) this.arguments.get("authResponseModel");
                // A null value with a non-Parcelable class would also take the putParcelable
                // branch, where casting null succeeds. The constructor already rejects null, so
                // this path does not arise from the factory.
                if (!Parcelable.class.isAssignableFrom(AuthResponseModel.class) && authResponseModel != null) {
                    if (Serializable.class.isAssignableFrom(AuthResponseModel.class)) {
                        bundle.putSerializable("authResponseModel", (Serializable) Serializable.class.cast(authResponseModel));
                    } else {
                        throw new UnsupportedOperationException(AuthResponseModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                    }
                } else {
                    bundle.putParcelable("authResponseModel", (Parcelable) Parcelable.class.cast(authResponseModel));
                }
            }
            return bundle;
        }

        public AuthResponseModel getAuthResponseModel() {
            return (AuthResponseModel) this.arguments.get("authResponseModel");
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionLoginToTeamSetupRequest actionLoginToTeamSetupRequest = (ActionLoginToTeamSetupRequest) obj;
            if (this.arguments.containsKey("authResponseModel") != actionLoginToTeamSetupRequest.arguments.containsKey("authResponseModel")) {
                return false;
            }
            // After a null-safe check, value equality is decided by AuthResponseModel.equals.
            if (getAuthResponseModel() == null ? actionLoginToTeamSetupRequest.getAuthResponseModel() != null : !getAuthResponseModel().equals(actionLoginToTeamSetupRequest.getAuthResponseModel())) {
                return false;
            }
            if (getActionId() != actionLoginToTeamSetupRequest.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // For a model hash M the result is (M+31)*31+actionId; for example, M = 0 gives
            // 961+actionId.
            return ((getAuthResponseModel() != null ? getAuthResponseModel().hashCode() : 0) + 31) * 31 + getActionId();
        }

        @Override
        public String toString() {
            return "ActionLoginToTeamSetupRequest(actionId=" + getActionId() + "){authResponseModel=" + getAuthResponseModel() + "}";
        }
    }
}
