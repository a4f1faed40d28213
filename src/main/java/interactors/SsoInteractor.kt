/*
 * Posts the token, email and auth type and turns the backend's "action" field into one Callback
 * call. A null response counts as a network error, and signIn by email reports the UNAVAILABLE
 * message.
 */
package interactors

import api.SsoApi

/** Single sign-on with a Google or Apple token: the backend says whether its email signs in or signs up. */
class SsoInteractor(private val api: SsoApi, private val callback: Callback) {
    interface Callback {
        fun onFirebaseSignInRequire(firebaseToken: String, session: Int, wasAuthLinkRequested: Boolean)
        fun onFirebaseSignUpRequire(firebaseToken: String, email: String, session: Int)
        fun onFirebaseAuthWarning(message: String)
        fun onFirebaseDetectActionThrottled(errorCode: Int)
        fun onFirebaseNetworkErrorOccurred()
        fun onFirebaseDetectActionFailed(error: String)
    }

    suspend fun authenticate(token: String, email: String, authType: Int) {
        val response = api.authenticate(token, email, authType) ?: return callback.onFirebaseNetworkErrorOccurred()
        val action = response.body()?.get("action")?.asString
        when {
            // Checked first, so a throttled reply never reaches the action branches; the callback
            // receives the status code itself, 429.
            response.code() == 429 -> callback.onFirebaseDetectActionThrottled(response.code())
            // authType is passed on as the session argument; an unknown or missing action ends in
            // the UNAVAILABLE message.
            action == "sign_in" -> callback.onFirebaseSignInRequire(token, authType, true)
            action == "sign_up" -> callback.onFirebaseSignUpRequire(token, email, authType)
            else -> callback.onFirebaseDetectActionFailed(UNAVAILABLE)
        }
    }

    fun signIn(email: String) {
        callback.onFirebaseDetectActionFailed(UNAVAILABLE)
    }

    companion object {
        const val UNAVAILABLE = "Single sign-on is not available."
    }
}
