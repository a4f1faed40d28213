/*
 * Keeps the SyncServiceHelper given at construction and passes the caller's activate flag
 * unchanged to its activateDevice method.
 */
package app.sync.service;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

public final class SyncDeviceActivator {

    private final SyncServiceHelper syncService;

    public SyncDeviceActivator(SyncServiceHelper syncServiceHelper) {
        this.syncService = syncServiceHelper;
    }

    public final void activateSyncDevice(boolean activate) {
        syncService.activateDevice(activate);
    }
}
