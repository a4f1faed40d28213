package synchronizer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import storage.AnalyticsSyncListener;
import storage.LocalSyncStore;
import storage.RemoteSyncStore;

/** Coordinates a sync between the local and the remote store. */
public final class SyncCoordinator {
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

    /** Bit 1 of mask takes the IO dispatcher, bit 2 the main dispatcher, as defaults. */
    public SyncCoordinator(CoroutineDispatcher ioDispatcher, CoroutineDispatcher mainDispatcher, LocalSyncStore localSyncStore,
                           RemoteSyncStore remoteSyncStore, AnalyticsSyncListener listener, SyncFetchPlan syncFetchPlan,
                           SyncStateHandler syncStateHandler, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Dispatchers.getIO() : ioDispatcher, (mask & 2) != 0 ? Dispatchers.getMain() : mainDispatcher,
                localSyncStore, remoteSyncStore, listener, syncFetchPlan, syncStateHandler);
    }
}
