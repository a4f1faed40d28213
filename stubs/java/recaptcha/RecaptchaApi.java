/*
 * Part of the reCAPTCHA stand-in (see com.google.android.gms.safetynet.SafetyNet): the result of a
 * reCAPTCHA check as the app's token handler reads it.
 */
package recaptcha;

public final class RecaptchaApi {
    private RecaptchaApi() {
    }

    public static final class TokenResult {
        private final String token;

        public TokenResult(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
