package interactors

import api.SsoApi

/**
 * Single sign-on with a Google or Apple token. Neither sign-in service nor a backend endpoint for
 * it can be had here, so each attempt is answered as failed.
 */
class SsoInteractor(private val api: SsoApi, private val callback: Callback) {
    interface Callback {
        fun onFirebaseSignInRequire(firebaseToken: String, session: Int, wasAuthLinkRequested: Boolean)
        fun onFirebaseSignUpRequire(firebaseToken: String, email: String, session: Int)
        fun onFirebaseAuthWarning(message: String)
        fun onFirebaseDetectActionThrottled(errorCode: Int)
        fun onFirebaseNetworkErrorOccurred()
        fun onFirebaseDetectActionFailed(error: String)
    }

    fun authenticate(token: String, email: String, authType: Int) {
        callback.onFirebaseDetectActionFailed(UNAVAILABLE)
    }

    fun signIn(email: String) {
        callback.onFirebaseDetectActionFailed(UNAVAILABLE)
    }

    companion object {
        const val UNAVAILABLE = "Single sign-on is not available."
    }
}
