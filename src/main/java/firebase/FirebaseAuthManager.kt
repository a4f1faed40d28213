package firebase

/** Answers of the Google sign-in that single sign-on starts with. */
class FirebaseAuthManager {
    interface Listener {
        fun onGoogleAuthSuccess(token: String, email: String)
        fun onGoogleAuthFailed(error: String)
        fun onFirebaseAuthCanceled()
    }
}
