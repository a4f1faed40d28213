package synchronizer;

import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import storage.AnalyticsSyncListener;
import storage.LocalSyncStore;
import storage.RemoteSyncStore;
import storage.SyncAnswer;

/** Coordinates a sync between the local and the remote store. */
public final class SyncCoordinator {
    private static final int MAX_ROUNDS = 5;

    private final CoroutineDispatcher ioDispatcher;
    private final CoroutineDispatcher mainDispatcher;
    private final LocalSyncStore localSyncStore;
    private final RemoteSyncStore remoteSyncStore;
    private final AnalyticsSyncListener listener;
    private final SyncFetchPlan syncFetchPlan;
    private final SyncStateHandler syncStateHandler;

    public SyncCoordinator(CoroutineDispatcher ioDispatcher, CoroutineDispatcher mainDispatcher, LocalSyncStore localSyncStore,
                           RemoteSyncStore remoteSyncStore, AnalyticsSyncListener listener, SyncFetchPlan syncFetchPlan,
                           SyncStateHandler syncStateHandler) {
        this.ioDispatcher = ioDispatcher;
        this.mainDispatcher = mainDispatcher;
        this.localSyncStore = localSyncStore;
        this.remoteSyncStore = remoteSyncStore;
        this.listener = listener;
        this.syncFetchPlan = syncFetchPlan;
        this.syncStateHandler = syncStateHandler;
    }

    /**
     * Runs a full sync: sends the local changes and applies the answer, in rounds while records
     * wait for the server ids of records they link to (at most MAX_ROUNDS). Blocks; run it off the
     * main thread; a sync started meanwhile waits, so new records are not sent twice. Returns the backend's last answer.
     */
    public synchronized SyncAnswer runFullSync() {
        syncStateHandler.onSyncStarted();
        try {
            SyncAnswer answer = null;
            for (int round = 0; round < MAX_ROUNDS; round++) {
                BulkModel bulk = localSyncStore.collectChanges(syncFetchPlan.getLastSynced());
                answer = remoteSyncStore.send(bulk);
                if (!(answer instanceof SyncAnswer.Success)) {
                    break;
                }
                BulkModelFullData data = ((SyncAnswer.Success) answer).getData();
                localSyncStore.apply(bulk, data);
                syncFetchPlan.setLastSynced(data.now);
                syncStateHandler.onSyncSucceeded(data.now);
                if (!localSyncStore.hasDeferred()) {
                    break;
                }
            }
            listener.onSyncFinished(answer);
            return answer;
        } finally {
            syncStateHandler.onSyncEnded();
        }
    }

    /** Bit 1 of mask takes the IO dispatcher, bit 2 the main dispatcher, as defaults. */
    public SyncCoordinator(CoroutineDispatcher ioDispatcher, CoroutineDispatcher mainDispatcher, LocalSyncStore localSyncStore,
                           RemoteSyncStore remoteSyncStore, AnalyticsSyncListener listener, SyncFetchPlan syncFetchPlan,
                           SyncStateHandler syncStateHandler, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Dispatchers.getIO() : ioDispatcher, (mask & 2) != 0 ? Dispatchers.getMain() : mainDispatcher,
                localSyncStore, remoteSyncStore, listener, syncFetchPlan, syncStateHandler);
    }
}
