/*
 * Stand-in for Google sign-in's client (Play services). The sign-in service cannot be had here;
 * the app builds no client of it, so this is only the type the sign-in screen holds.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    /** The intent that would open Google's account chooser; it names no activity here. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public void signOut() {
    }
}
