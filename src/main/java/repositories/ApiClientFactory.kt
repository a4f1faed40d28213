package repositories

import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.SettingsStorage
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface

/** Makes the backend client of the signed-in account; null without an account. */
class ApiClientFactory(val settingsStorage: SettingsStorage = ServiceLocator.INSTANCE.apiKeyProvider) {
    fun create(): SyncRestInterface? = settingsStorage.createSyncRestInterface()
}
