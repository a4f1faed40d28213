/*
 * Stand-in for Google Play services' reCAPTCHA check (SafetyNet), which cannot be had here: the
 * real one asks Google's servers whether the user is a person. This one asks no one and answers
 * every check with a fresh token; the stand-in backend accepts any non-empty token.
 */
package com.google.android.gms.safetynet;

import android.app.Activity;

public final class SafetyNet {
    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
