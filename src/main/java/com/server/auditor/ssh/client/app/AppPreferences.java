package com.server.auditor.ssh.client.app;

import android.content.Context;

/** Another name of the one app store, with the account's team state as the snippets screen reads it. */
public final class AppPreferences extends TermiusStorage {
    AppPreferences(Context context) {
        super(context);
    }

    public static AppPreferences getInstance() {
        return (AppPreferences) AppStorage.getInstance();
    }

    public boolean isTeamOwner() {
        return isTeamAdmin();
    }
}
