/*
 * Stand-in for the app's Firebase sign-in (Google accounts through Firebase Auth), which cannot be
 * had here. There is no Google client on this host, so googleSignInClient is null and the Google
 * sign-up button does nothing; a sign-in result that arrives anyway is reported as failed.
 */
package signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInClient

class FirebaseAuthManager(context: Context, private val authStateListener: AuthStateListener) {
    /** Hears how a Firebase sign-in ended. */
    interface AuthStateListener {
        fun onFirebaseAuthFailed()
    }

    val googleSignInClient: GoogleSignInClient? = null

    fun signOut() = Unit

    fun handleSignInResult(data: Intent?) {
        authStateListener.onFirebaseAuthFailed()
    }
}
