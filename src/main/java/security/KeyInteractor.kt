package security

import analytics.AnalyticsTracker
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter
import com.server.auditor.ssh.client.synchronization.api.adapters.SshKeyApiAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Renames a stored biometric key; reports how the key screen was reached. */
class KeyInteractor(
    private val sshKeyDBAdapter: SshKeyDBAdapter,
    private val sshKeyApiAdapter: SshKeyApiAdapter,
    private val dispatcherProvider: CoroutineDispatcher,
    private val analyticsTracker: AnalyticsTracker,
    private val listener: Listener,
) {
    interface Listener {
        fun onEmptyAlias()
        fun onChangesSaved()
    }

    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /** The screen shows a key that was just generated. */
    fun generateKey() = analyticsTracker.trackBiometricKeyScreen("generated")

    /** The screen shows a stored key. */
    fun loadKey() = analyticsTracker.trackBiometricKeyScreen("opened")

    /** Stores the new label for the next sync; an empty label is refused. */
    fun saveChanges(alias: String, databaseId: Long) {
        if (alias.isBlank()) return listener.onEmptyAlias()
        scope.launch {
            withContext(dispatcherProvider) {
                val key = sshKeyDBAdapter.getItemByLocalId(databaseId) ?: return@withContext
                key.label = alias
                sshKeyApiAdapter.putItem(key)
            }
            listener.onChangesSaved()
        }
    }
}
