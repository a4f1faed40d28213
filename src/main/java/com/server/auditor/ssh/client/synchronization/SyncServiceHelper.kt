package com.server.auditor.ssh.client.synchronization

import com.server.auditor.ssh.client.app.App
import com.server.auditor.ssh.client.app.AppStorage
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.UpdateInfoActivity
import com.server.auditor.ssh.client.synchronization.api.models.SASettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.repository.team.TeamKeySyncer
import app.repository.team.TeamKeyValidator
import logging.ErrorLogger
import storage.SyncAnswer
import sync.repo.UserProfileApiRepository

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
            AppStorage.getInstance().setBulkSyncEnabled(false)
        }
        if (answer is SyncAnswer.Outdated) {
            UpdateInfoActivity.start(TermiusApplication.getTermiusAppContext())
        }
        // A team's device without the team key fetches it with each sync; team access comes only with a key that opens.
        val storage = TermiusStorage.getInstance()
        val rest = ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface()
        if (answer is SyncAnswer.Success && storage.hasTeam() && !storage.hasTeamAccess() && rest != null) {
            try {
                TeamKeySyncer(storage.insensitiveKeyValueRepository, storage.isSyncingLiveData, storage, TeamKeyValidator()).syncTeamKey(rest)
            } catch (e: java.io.IOException) {
                ErrorLogger.log(e)
            }
        }
    }

    /**
     * Refreshes the account's profile (its user id is kept for the drawer and the feature flags),
     * then runs a full sync. Without a profile (outdated app, refused key, no network) there is no sync.
     */
    fun startProfileAndBulkSync(): Job = scope.launch {
        val profile = UserProfileApiRepository(
            ServiceLocator.INSTANCE.apiKeyProvider, Dispatchers.IO, ServiceLocator.INSTANCE.jsonConverter
        ).requestUserProfile()
        if (profile is UserProfileApiRepository.UserProfileResult.Success) {
            // The plan and trial state it gives replace the stored ones.
            val storage = TermiusStorage.getInstance()
            crypto.KeyStorage(storage.keyValueStorage, storage).saveAccount(profile.bulkAccountResponse.account)
            profile.bulkAccountResponse.account?.userId?.let { userId ->
                AppStorage.getInstance().insensitiveKeyValueRepository.edit().putInt("user_profile_user_id", userId).apply()
            }
            startFullSync().join()
        }
    }

    /**
     * Tells the backend that this device syncs, then runs its first full sync. With startOver the
     * sync brings everything again instead of what changed since the last sync.
     */
    fun activateDevice(startOver: Boolean): Job = scope.launch {
        val api = ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface() ?: return@launch
        if (startOver) ServiceLocator.INSTANCE.syncFetchPlan.setLastSynced(null)
        if (api.activateDevice(mapOf("active" to true)).isSuccessful) {
            startFullSync().join()
        }
    }

    /** Stores the account's sync settings on the backend. */
    fun putSettings(settings: SASettings): Job = scope.launch {
        ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface()?.putSettings(settings)
    }

    /** Asks the backend to send the verification mail to the account's address again. */
    fun requestVerifyEmail(): Job = scope.launch {
        ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface()?.requestVerifyEmail()
    }

    /** Ends this device's session on the backend and forgets the device key here. */
    fun startExperimentalLogout(): Job = scope.launch {
        ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface()?.logoutDevice()
        val storage = AppStorage.getInstance().keyValueStorage
        storage.remove(AppStorage.API_USERNAME)
        storage.remove(AppStorage.API_KEY)
    }

    /**
     * Sends the connections made here since the last history sync, then brings in the page of the
     * account's history that starts at offset (the newest page when null). onDone runs when it ends.
     */
    fun startHistorySync(onDone: Function0<Unit>?, offset: Int?): Job = scope.launch {
        val api = ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface()
        val history = App.getInstance().historyDbAdapter
        if (api != null) try {
            val unsent = history.itemListToSync
            if (unsent.isNotEmpty()) {
                api.postHistory(unsent).body()?.objects?.forEachIndexed { index, entry ->
                    unsent[index].idOnServer = entry.id
                    unsent[index].status = 0
                    history.update(unsent[index])
                }
            }
            api.getHistory(offset ?: 0, HISTORY_PAGE_SIZE).body()?.objects?.forEach { entry ->
                if (history.getItemByRemoteId(entry.id) == null) {
                    entry.connection.idOnServer = entry.id
                    entry.connection.status = 0
                    history.add(entry.connection)
                }
            }
        } catch (e: java.io.IOException) {
            ErrorLogger.log(e)
        }
        onDone?.invoke()
    }

    /** Clears the connection history here and on the backend. */
    fun deleteAllHistory(): Job = scope.launch {
        App.getInstance().historyDbAdapter.deleteAllItems()
        ServiceLocator.INSTANCE.apiKeyProvider.createSyncRestInterface()?.deleteHistory()
    }

    companion object {
        const val HISTORY_PAGE_SIZE = 50
    }
}
