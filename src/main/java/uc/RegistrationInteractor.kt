/*
 * Signs up a new account through the registration API and reports the outcome through exactly one
 * Callback method. A thrown IOException or RuntimeException is reported as a network or unexpected
 * error. Otherwise the HTTP status picks the callback. For a 400, the parse and message helpers
 * pull the message of the first known field out of the JSON error body.
 */
package uc

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import logging.ErrorLogger
import t9.RegistrationApi
import java.io.IOException

/** Signs a new account up and tells the callback how the backend answered. */
class RegistrationInteractor(private val registrationApi: RegistrationApi, private val callback: Callback) {

    interface Callback {
        fun onSignUpSuccess()
        fun onSignUpUserAlreadyExists(message: String)
        fun onSignUpInvalidReCaptcha(message: String)
        fun onSignUpError(message: String)
        fun onSignUpThrottlingError()
        fun onSignUpNetworkError()
        fun onSignUpUnexpectedError()
        fun onSignUpFailed()
    }

    suspend fun register(email: String, password: ByteArray, reCaptchaToken: String) {
        val response = try {
            registrationApi.register(email, password, reCaptchaToken)
        } catch (e: IOException) {
            callback.onSignUpNetworkError()
            return
        } catch (e: RuntimeException) {
            ErrorLogger.d(e)
            callback.onSignUpUnexpectedError()
            return
        }
        when {
            response.isSuccessful -> callback.onSignUpSuccess()
            response.code() == 429 -> callback.onSignUpThrottlingError()
            response.code() == 400 -> {
                val error = parse(response.errorBody()?.string())
                // Fields are checked in this order. For example,
                // {"email":["taken"],"recaptcha_token":["bad"]} calls
                // onSignUpUserAlreadyExists("taken").
                when {
                    error.has("email") -> callback.onSignUpUserAlreadyExists(message(error, "email"))
                    error.has("recaptcha_token") -> callback.onSignUpInvalidReCaptcha(message(error, "recaptcha_token"))
                    error.has("detail") -> callback.onSignUpError(message(error, "detail"))
                    else -> callback.onSignUpFailed()
                }
            }
            else -> callback.onSignUpUnexpectedError()
        }
    }

    private fun parse(body: String?): JsonObject = try {
        // A null, malformed or non-object body yields an empty object, so the 400 case falls
        // through to onSignUpFailed.
        JsonParser.parseString(body ?: "").takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    } catch (e: RuntimeException) {
        JsonObject()
    }

    /** The field's message: a string, or the first of a list of strings. */
    private fun message(error: JsonObject, field: String): String {
        val value = error.get(field)
        // {"email":["exists"]} gives "exists", and an empty list gives "".
        return if (value.isJsonArray) value.asJsonArray.firstOrNull()?.asString.orEmpty() else value.asString
    }
}
