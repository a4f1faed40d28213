package com.server.auditor.ssh.client.app;

/** Another name of the one app store; the code is in AppStorage. */
public final class StorageManager {
    private StorageManager() {
    }

    public static AppStorage getInstance() {
        return AppStorage.getInstance();
    }
}
