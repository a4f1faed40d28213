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

    public boolean hasTeam() {
        return getInsensitiveKeyValueRepository().getBoolean("has_team", false)
                || (teamInfo() != null && teamInfo().length > 0);
    }

    public boolean isTeamOwner() {
        return getPreferences().getBoolean("key_is_team_owner", false);
    }

    public boolean isSharingEnabled() {
        return getInsensitiveKeyValueRepository().getBoolean("is_sharing_enabled", false);
    }
}
