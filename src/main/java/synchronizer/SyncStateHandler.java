package synchronizer;

import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

/**
 * Publishes the state of a running sync: "sync_in_progress" and, once a sync succeeded,
 * "last_sync_datetime" in the plain key-value store, and the storage's syncing live data.
 */
public final class SyncStateHandler {
    private final SyncServiceHelper syncServiceHelper;

    public SyncStateHandler(SyncServiceHelper syncServiceHelper) {
        this.syncServiceHelper = syncServiceHelper;
    }

    public void onSyncStarted() {
        AppStorage storage = AppStorage.getInstance();
        storage.getInsensitiveKeyValueRepository().edit().putBoolean("sync_in_progress", true).apply();
        storage.isSyncingLiveData().postValue(true);
    }

    public void onSyncSucceeded(String serverTime) {
        AppStorage.getInstance().getInsensitiveKeyValueRepository().edit().putString("last_sync_datetime", serverTime).apply();
    }

    public void onSyncEnded() {
        AppStorage storage = AppStorage.getInstance();
        storage.getInsensitiveKeyValueRepository().edit().putBoolean("sync_in_progress", false).apply();
        storage.isSyncingLiveData().postValue(false);
    }
}
