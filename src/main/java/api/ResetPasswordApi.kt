package api

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response

/** The backend's reset-password endpoint: it mails the account's owner a link to set a new password. */
class ResetPasswordApi(private val apiKeyProvider: SettingsStorage, private val appStore: CoroutineDispatcher) {
    suspend fun resetPassword(email: String): Response<JsonObject> = withContext(appStore) {
        RetrofitHelper.getAuthSyncRestInterface().resetPassword(JsonObject().apply { addProperty("email", email) })
    }
}
