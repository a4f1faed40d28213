package synchronizer;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

/** Hands the result of a finished sync to the sync service helper. */
public final class SyncResultHandler {
    private final SyncServiceHelper syncServiceHelper;

    public SyncResultHandler(SyncServiceHelper syncServiceHelper) {
        this.syncServiceHelper = syncServiceHelper;
    }
}
