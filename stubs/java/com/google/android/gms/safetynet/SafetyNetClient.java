/* Stand-in, see SafetyNet: the reCAPTCHA client and the pending answer of one check. */
package com.google.android.gms.safetynet;

import java.util.UUID;

public final class SafetyNetClient {
    SafetyNetClient() {
    }

    public RecaptchaTask verifyWithRecaptcha(String siteKey) {
        return new RecaptchaTask(new RecaptchaTokenResponse("recaptcha-" + UUID.randomUUID()));
    }

    /** The answer of one check. */
    public static final class RecaptchaTokenResponse {
        private final String tokenResult;

        RecaptchaTokenResponse(String tokenResult) {
            this.tokenResult = tokenResult;
        }

        public String getTokenResult() {
            return tokenResult;
        }
    }

    public interface OnSuccessListener {
        void onSuccess(RecaptchaTokenResponse response);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    /** A check that has already passed: a success listener hears it at once, a failure listener never. */
    public static final class RecaptchaTask {
        private final RecaptchaTokenResponse response;

        RecaptchaTask(RecaptchaTokenResponse response) {
            this.response = response;
        }

        public RecaptchaTask addOnSuccessListener(OnSuccessListener listener) {
            listener.onSuccess(response);
            return this;
        }

        public RecaptchaTask addOnFailureListener(OnFailureListener listener) {
            return this;
        }
    }
}
