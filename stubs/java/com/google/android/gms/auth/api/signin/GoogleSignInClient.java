/*
 * Stand-in for Google Sign-In's client (Google Play services), which cannot be had here. It holds
 * no account; the app's FirebaseAuthManager stand-in never hands one out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public void signOut() {
    }
}
