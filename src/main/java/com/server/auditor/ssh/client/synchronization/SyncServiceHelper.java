package com.server.auditor.ssh.client.synchronization;

/** Starts and tracks the app's sync jobs with the backend. */
public final class SyncServiceHelper {

    /** Sends local changes to the backend and brings back what other devices stored there. */
    public void startFullSync() {
    }
}
