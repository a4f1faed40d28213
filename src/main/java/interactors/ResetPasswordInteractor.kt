/*
 * Sends one reset request for the email and reports the outcome through one Callback method; an
 * exception other than IOException leaves this method instead.
 */
package interactors

import api.ResetPasswordApi
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException

/** Asks the backend to mail a reset-password link and tells the callback how it went. */
class ResetPasswordInteractor(private val api: ResetPasswordApi, private val callback: Callback) {
    interface Callback {
        fun onResetPasswordSuccess()
        fun onResetPasswordFailed(error: String)
        fun onResetPasswordNetworkError(e: Exception)
        fun onResetPasswordError(e: Exception)
    }

    suspend fun resetPassword(email: String) {
        try {
            val response = api.resetPassword(email)
            if (response.isSuccessful) {
                callback.onResetPasswordSuccess()
            } else {
                // A body that is missing, not JSON or not an object yields null here, so a failure
                // without a "detail" string reports an error such as "HTTP 500".
                val body = runCatching { JsonParser.parseString(response.errorBody()?.string()) as JsonObject }.getOrNull()
                val detail = body?.get("detail")?.asString
                if (detail != null) callback.onResetPasswordFailed(detail)
                else callback.onResetPasswordError(IllegalStateException("HTTP ${response.code()}"))
            }
        } catch (e: IOException) {
            // Only IOException counts as a network error; any other exception goes on to the
            // caller.
            callback.onResetPasswordNetworkError(e)
        }
    }
}
