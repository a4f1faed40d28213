/*
 * fromBundle and toBundle convert the two values to and from a Bundle under the same two keys. The
 * Builder is the other way to create an instance, since the constructor is private.
 */
package loginflow;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * Arguments of the sign-in flow: the request code of the screen that opened it and whether it
 * starts with registration. Unset values are 0 and false.
 */
public class LoginFlowArgs implements NavArgs {
    private final int requestCode;
    private final boolean isRegistration;

    private LoginFlowArgs(int requestCode, boolean isRegistration) {
        this.requestCode = requestCode;
        this.isRegistration = isRegistration;
    }

    public static LoginFlowArgs fromBundle(Bundle bundle) {
        // Set before reading so the bundle can load this app's classes should it need to unparcel
        // its contents.
        bundle.setClassLoader(LoginFlowArgs.class.getClassLoader());
        return new LoginFlowArgs(bundle.getInt("requestCode", 0), bundle.getBoolean("isRegistration", false));
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean getIsRegistration() {
        return isRegistration;
    }

    /**
     * Writes both values under the keys fromBundle reads, so fromBundle(args.toBundle()) gives
     * back the same request code and flag.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putBoolean("isRegistration", isRegistration);
        return bundle;
    }

    /**
     * Its fields start at 0 and false, the same values fromBundle uses when a key is absent, so an
     * unset builder value matches a missing bundle key.
     */
    public static final class Builder {
        private int requestCode;
        private boolean isRegistration;

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setIsRegistration(boolean isRegistration) {
            this.isRegistration = isRegistration;
            return this;
        }

        public LoginFlowArgs build() {
            return new LoginFlowArgs(requestCode, isRegistration);
        }
    }
}
