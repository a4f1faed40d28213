package firebase

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInClient

/**
 * The Google sign-in (through Firebase Auth) that single sign-on starts with. Firebase and Google
 * sign-in cannot be had here: no Google client is handed out, so a Google button does nothing, and
 * a sign-in result that arrives anyway is answered as failed.
 */
class FirebaseAuthManager(context: Context, private val authStateListener: Listener) {
    interface Listener {
        fun onGoogleAuthSuccess(token: String, email: String)
        fun onGoogleAuthFailed(error: String)
        fun onFirebaseAuthCanceled()
    }

    val googleSignInClient: GoogleSignInClient? = null

    fun signOut() = Unit

    fun handleSignInResult(data: Intent?) {
        authStateListener.onGoogleAuthFailed("Google sign-in is not available")
    }
}
