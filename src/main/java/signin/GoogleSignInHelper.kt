package signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import firebase.FirebaseAuthManager

/** Google sign-in for single sign-on, as the sign-in screen names it: [FirebaseAuthManager] does the work. */
class GoogleSignInHelper(activity: Activity, listener: FirebaseAuthManager.Listener) {
    private val manager = FirebaseAuthManager(activity, listener)
    val client: GoogleSignInClient? = manager.googleSignInClient

    fun signOut() = manager.signOut()

    fun handleResult(data: Intent?) = manager.handleSignInResult(data)
}
