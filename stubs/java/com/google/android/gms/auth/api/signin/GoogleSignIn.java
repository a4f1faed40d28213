/*
 * Stand-in for Google sign-in's entry point (Play services): reads the answer to the sign-in intent.
 * No answer is a canceled sign-in; an answer with an ID token and an email is the account signed in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** The extras of an answer: the account's ID token and email. */
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_EMAIL = "email";

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        String email = data.getStringExtra(EXTRA_EMAIL);
        if (idToken == null || email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, "No ID token or email in the answer")));
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken, email));
    }
}
