package synchronizer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** Runs one sync along the fetch plan and hands on its state and result. */
public final class SyncRunner implements keys.KeyManager {
    private final CoroutineDispatcher ioDispatcher;
    private final CoroutineDispatcher mainDispatcher;
    private final SyncFetchPlan syncFetchPlan;
    private final SyncStateHandler syncStateHandler;
    private final SyncResultHandler syncResultHandler;

    public SyncRunner(CoroutineDispatcher ioDispatcher, CoroutineDispatcher mainDispatcher, SyncFetchPlan syncFetchPlan,
                      SyncStateHandler syncStateHandler, SyncResultHandler syncResultHandler) {
        this.ioDispatcher = ioDispatcher;
        this.mainDispatcher = mainDispatcher;
        this.syncFetchPlan = syncFetchPlan;
        this.syncStateHandler = syncStateHandler;
        this.syncResultHandler = syncResultHandler;
    }

    /** Bit 1 of mask takes the IO dispatcher, bit 2 the main dispatcher, as defaults. */
    public SyncRunner(CoroutineDispatcher ioDispatcher, CoroutineDispatcher mainDispatcher, SyncFetchPlan syncFetchPlan,
                      SyncStateHandler syncStateHandler, SyncResultHandler syncResultHandler, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Dispatchers.getIO() : ioDispatcher, (mask & 2) != 0 ? Dispatchers.getMain() : mainDispatcher,
                syncFetchPlan, syncStateHandler, syncResultHandler);
    }

    /** A new account starts over: the next sync brings everything instead of what changed. */
    @Override
    public void clear() {
        syncFetchPlan.setLastSynced(null);
    }
}
