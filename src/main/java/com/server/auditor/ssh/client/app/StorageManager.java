package com.server.auditor.ssh.client.app;

import android.content.Context;

/** Another name of the one app store; the code is in AppStorage. */
public class StorageManager extends AppStorage {
    StorageManager(Context context) {
        super(context);
    }

    public static StorageManager getInstance() {
        return (StorageManager) AppStorage.getInstance();
    }
}
