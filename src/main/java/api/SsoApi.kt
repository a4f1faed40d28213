package api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

/** The backend's single sign-on endpoints. */
class SsoApi(private val apiKeyProvider: SettingsStorage, private val appStore: CoroutineDispatcher, private val jsonConverter: Gson) {
    /** The backend's answer: "sign_in" or "sign_up"; null when the network failed. */
    suspend fun authenticate(token: String, email: String, authType: Int): Response<JsonObject>? {
        val body = JsonObject().apply {
            addProperty("token", token)
            addProperty("email", email)
            addProperty("auth_type", authType)
        }
        return try {
            withContext(appStore) { RetrofitHelper.getAuthSyncRestInterface().ssoAuthenticate(body) }
        } catch (e: IOException) {
            null
        }
    }

    /** Makes the account of a single sign-on token's email with its encryption passphrase and signs this device in. */
    suspend fun signUp(token: String, passphrase: String, deviceName: String): AuthApi.Result =
        send(token, passphrase, deviceName) { ssoRegister(it) }

    /** Signs this device in with a single sign-on token and the account's encryption passphrase. */
    suspend fun login(token: String, passphrase: String, deviceName: String): AuthApi.Result =
        send(token, passphrase, deviceName) { ssoLogin(it) }

    private suspend fun send(
        token: String, passphrase: String, deviceName: String,
        call: suspend SyncRestInterface.(JsonObject) -> Response<JsonObject>
    ): AuthApi.Result {
        val body = JsonObject().apply {
            addProperty("token", token)
            addProperty("passphrase", passphrase)
            addProperty("device_name", deviceName)
        }
        return try {
            AuthApi(apiKeyProvider, appStore, jsonConverter).read(
                withContext(appStore) { RetrofitHelper.getAuthSyncRestInterface().call(body) }
            )
        } catch (e: IOException) {
            AuthApi.Result.NetworkError
        }
    }
}
