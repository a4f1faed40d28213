package firebase

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.ApiException

/**
 * The Google sign-in (through Firebase Auth) that single sign-on starts with. Google's client is the
 * stand-in of Play services; Firebase cannot be had here, so the ID token and email of Google's answer
 * go to the listener as they are.
 */
class FirebaseAuthManager(context: Context, private val authStateListener: Listener) {
    interface Listener {
        fun onGoogleAuthSuccess(token: String, email: String)
        fun onGoogleAuthFailed(error: String)
        fun onFirebaseAuthCanceled()
    }

    val googleSignInClient: GoogleSignInClient? = GoogleSignInClient(context)

    fun signOut() = Unit

    fun handleSignInResult(data: Intent?) {
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            authStateListener.onGoogleAuthSuccess(account.idToken, account.email)
        } catch (e: ApiException) {
            if (e.status.isCanceled) authStateListener.onFirebaseAuthCanceled() else authStateListener.onGoogleAuthFailed(e.message.orEmpty())
        }
    }
}
