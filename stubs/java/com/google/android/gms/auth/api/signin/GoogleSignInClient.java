/*
 * Stand-in for Google sign-in's client (Play services). The sign-in service cannot be had here: the
 * sign-in intent opens the stand-in's SignInHubActivity, which returns at once as canceled.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;

    public GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** The intent that would open Google's account chooser; its answer is read by {@link GoogleSignIn}. */
    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }

    public void signOut() {
    }
}
