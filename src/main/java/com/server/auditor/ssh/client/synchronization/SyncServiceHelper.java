package com.server.auditor.ssh.client.synchronization;

/** Starts and tracks the app's sync jobs with the backend. */
public final class SyncServiceHelper {
}
