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
    private final SharedPreferences preferences;

    AppStorage(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        insensitiveKeyValueRepository = new InsensitiveKeyValueRepository(preferences);
        this.preferences = preferences;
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

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * The keystore-encrypted store (app.keys.storage). Null until the keystore storages are built
     * into the app.
     */
    public app.keys.storage.KeyValueStorage getKeyValueStorage() {
        return null;
    }

    /** Whether a user is signed in to an account. */
    public boolean isLoggedIn() {
        return preferences.getBoolean("is_logged_in", false);
    }

    /** Whether the upsell screen's "more features" row opens the premium features list. */
    public boolean isPremiumFeaturesListEnabled() {
        return preferences.getBoolean("is_premium_features_list_enabled", false);
    }

    public void setOnboardingSkipped(boolean skipped) {
        preferences.edit().putBoolean("is_onboarding_skipped", skipped).apply();
    }

    public void setRegistrationSkipped(boolean skipped) {
        preferences.edit().putBoolean("is_registration_skipped", skipped).apply();
    }
}
