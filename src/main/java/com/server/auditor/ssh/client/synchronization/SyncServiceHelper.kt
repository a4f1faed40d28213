package com.server.auditor.ssh.client.synchronization

import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import storage.SyncAnswer

/** Starts and tracks the app's sync jobs with the backend. */
class SyncServiceHelper {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Sends local changes to the backend and brings back what other devices stored there. A
     * throttled sync is tried once more after the wait the backend asked for; a rejected device
     * key is recorded as an auth error.
     */
    fun startFullSync(): Job = scope.launch {
        var answer = ServiceLocator.INSTANCE.syncCoordinator.runFullSync()
        if (answer is SyncAnswer.Throttled) {
            delay(answer.retryAfterSeconds * 1000L)
            answer = ServiceLocator.INSTANCE.syncCoordinator.runFullSync()
        }
        if (answer is SyncAnswer.Unauthorized) {
            AppStorage.getInstance().setAuthError(true)
        }
    }
}
