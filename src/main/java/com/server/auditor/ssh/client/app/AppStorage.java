package com.server.auditor.ssh.client.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's storage singleton. TermiusStorage and StorageManager are other names of this one
 * store: both hand out the same instance.
 */
public class AppStorage {
    private static TermiusStorage instance;

    private final InsensitiveKeyValueRepository insensitiveKeyValueRepository;

    AppStorage(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        insensitiveKeyValueRepository = new InsensitiveKeyValueRepository(preferences);
    }

    public static synchronized AppStorage getInstance() {
        if (instance == null) {
            instance = new TermiusStorage(TermiusApplication.getTermiusAppContext());
        }
        return instance;
    }

    public InsensitiveKeyValueRepository getInsensitiveKeyValueRepository() {
        return insensitiveKeyValueRepository;
    }
}
