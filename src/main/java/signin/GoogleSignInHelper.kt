package signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import firebase.FirebaseAuthManager

/** Google sign-in for single sign-on. The service cannot be had here: there is no client and every answer is a failure. */
class GoogleSignInHelper(private val activity: Activity, private val listener: FirebaseAuthManager.Listener) {
    val client: GoogleSignInClient? = null

    fun signOut() = Unit

    fun handleResult(data: Intent?) = listener.onGoogleAuthFailed("Google sign-in is not available.")
}
