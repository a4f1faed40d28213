package com.server.auditor.ssh.client.app;

import android.content.Context;
import android.content.SharedPreferences;

import crypto.CryptoUtils;

/** Another name of the one app store; the code is in AppStorage. */
public class TermiusStorage extends StorageManager {
    TermiusStorage(Context context) {
        super(context);
    }

    public static TermiusStorage getInstance() {
        return (TermiusStorage) AppStorage.getInstance();
    }

    public SharedPreferences getSharedPreferences() {
        return getPreferences();
    }

    public boolean getProMode() {
        return getPreferences().getBoolean("key_pro_mode", false);
    }

    public void setProMode(boolean proMode) {
        getPreferences().edit().putBoolean("key_pro_mode", proMode).apply();
    }

    public boolean hasTeam() {
        return getInsensitiveKeyValueRepository().getBoolean("has_team", false)
                || (teamInfo() != null && teamInfo().length > 0);
    }

    /** The team's owner administers it. */
    public boolean isTeamAdmin() {
        return getPreferences().getBoolean("key_is_team_owner", false);
    }

    /** Whether this device holds the team's key, which opens what the team shares. */
    public boolean hasTeamAccess() {
        return getInsensitiveKeyValueRepository().getBoolean("key_account_has_team_key", false);
    }

    public boolean hasPromotion() {
        return getInsensitiveKeyValueRepository().getBoolean("authorized_feature_show_create_team_promo", false);
    }

    /** A team whose trial has ended is suspended until it pays. */
    public boolean isTeamSuspended() {
        return "team_trial_expired".equals(getInsensitiveKeyValueRepository().getString("expired_screen_type", null));
    }

    public boolean canMembersShare() {
        return getInsensitiveKeyValueRepository().getBoolean("team_members_can_share", false);
    }

    public boolean canEditSharedHosts() {
        return isTeamAdmin() || hasTeamAccess();
    }

    /** Keeps the team's owner in the encrypted store; its setters keep the team's name and keys. */
    public TeamOwner encryptedOwner(byte[] owner) {
        return new TeamOwner().put("team_owner", owner);
    }

    /** Writes team values to the encrypted store; a null value removes the stored one. */
    public final class TeamOwner {
        TeamOwner put(String name, byte[] value) {
            String key = CryptoUtils.toHex(name);
            if (value == null) {
                getKeyValueStorage().remove(key);
            } else {
                getKeyValueStorage().put(key, value);
            }
            return this;
        }

        public TeamOwner setName(byte[] name) {
            return put("team_name", name);
        }

        public TeamOwner setPublicKey(byte[] publicKey) {
            return put("team_public_key", publicKey);
        }

        public TeamOwner setPrivateKey(byte[] privateKey) {
            return put("team_private_key", privateKey);
        }
    }

    /** The light or dark choice as an AppCompatDelegate night mode; following the system by default. */
    public int getThemeMode() {
        return getInsensitiveKeyValueRepository().getInt("theme_mode", -1);
    }
}
