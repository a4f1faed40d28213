package synchronizer;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

/** Publishes the state of a running sync through the sync service helper. */
public final class SyncStateHandler {
    private final SyncServiceHelper syncServiceHelper;

    public SyncStateHandler(SyncServiceHelper syncServiceHelper) {
        this.syncServiceHelper = syncServiceHelper;
    }
}
