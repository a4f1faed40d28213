package com.server.auditor.ssh.client.app;

import android.content.Context;

/** Another name of the one app store; the code is in AppStorage. */
public class TermiusStorage extends StorageManager {
    TermiusStorage(Context context) {
        super(context);
    }

    public static TermiusStorage getInstance() {
        return (TermiusStorage) AppStorage.getInstance();
    }

    /** The light or dark choice as an AppCompatDelegate night mode; following the system by default. */
    public int getThemeMode() {
        return getInsensitiveKeyValueRepository().getInt("theme_mode", -1);
    }
}
