package manager;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import storage.CloudSyncHelper;
import storage.KeyValueCache;
import storage.SyncSettings;
import team.KeyStorage;

/** Decides when the app syncs with the backend and starts it through the sync service helper. */
public final class SyncManager {
    private final KeyStorage keyStorage;
    private final KeyValueCache keyValueCache;
    private final SyncSettings syncSettings;
    private final CloudSyncHelper cloudSyncHelper;
    private final InsensitiveKeyValueRepository repository;
    private final Gson gson;
    private final SyncServiceHelper syncServiceHelper;
    private final ExecutorCoroutineDispatcher syncExecutor;

    public SyncManager(KeyStorage keyStorage, KeyValueCache keyValueCache, SyncSettings syncSettings, CloudSyncHelper cloudSyncHelper,
                       InsensitiveKeyValueRepository repository, Gson gson, SyncServiceHelper syncServiceHelper,
                       ExecutorCoroutineDispatcher syncExecutor) {
        this.keyStorage = keyStorage;
        this.keyValueCache = keyValueCache;
        this.syncSettings = syncSettings;
        this.cloudSyncHelper = cloudSyncHelper;
        this.repository = repository;
        this.gson = gson;
        this.syncServiceHelper = syncServiceHelper;
        this.syncExecutor = syncExecutor;
    }

    /** Starts a full sync when an account is signed in on this device; without one there is nothing to sync. */
    public void requestSync() {
        if (AppStorage.getInstance().getApiKey() == null) {
            return;
        }
        syncServiceHelper.startFullSync();
    }

    /** Sends what changed here right away, when an account is signed in on this device. */
    public void startFullSync() {
        requestSync();
    }
}
