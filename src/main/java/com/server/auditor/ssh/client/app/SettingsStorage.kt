package com.server.auditor.ssh.client.app

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import kotlinx.serialization.json.Json

/**
 * Hands out the REST client of the sync backend for the signed-in device. The key is read anew on
 * each call, so a client made after sign-in carries the new key.
 */
class SettingsStorage(private val apiKeyProvider: Function0<ApiKey?>) {

    /** Null while no account is signed in on this device. */
    fun createSyncRestInterface(): SyncRestInterface? {
        val apiKey = apiKeyProvider.invoke() ?: return null
        return RetrofitHelper.getAuthSyncRestInterface(apiKey)
    }

    companion object {
        /** The JSON format of the REST models that use Kotlin serialization. */
        val json: Json = Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }
    }
}
