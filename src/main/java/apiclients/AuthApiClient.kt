package apiclients

import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** Ends a device's session on the backend with that device's key, signed in here or not. */
class AuthApiClient(private val apiKeyProvider: SettingsStorage, private val dispatcher: CoroutineDispatcher) {
    /** Whether the backend ended the session. */
    suspend fun logout(apiKey: ApiKey): Boolean = withContext(dispatcher) {
        RetrofitHelper.getAuthSyncRestInterface(apiKey).logoutDevice().isSuccessful
    }
}
