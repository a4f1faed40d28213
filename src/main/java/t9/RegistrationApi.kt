/*
 * Builds a JSON body of email, password and reCAPTCHA token and posts it through the shared auth
 * REST interface, returning the raw Retrofit response.
 */
package t9

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import retrofit2.Response

/** The backend's sign-up call, made without a device key. */
class RegistrationApi {
    suspend fun register(email: String, password: ByteArray, reCaptchaToken: String): Response<JsonObject> {
        val body = JsonObject().apply {
            addProperty("email", email)
            // The password bytes are decoded as UTF-8 into a string field.
            addProperty("password", String(password, Charsets.UTF_8))
            addProperty("recaptcha_token", reCaptchaToken)
        }
        return RetrofitHelper.getAuthSyncRestInterface().register(body)
    }
}
