package com.server.auditor.ssh.client.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.lifecycle.MutableLiveData;

import com.server.auditor.ssh.client.pincode.PinScreenViewModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.HashMap;
import java.util.Map;

import app.keys.storage.AesKeyStorage;
import app.keys.storage.KeyValueStorage;
import crypto.CryptoUtils;
import ie.ActivityLockHandler;

/**
 * The app's storage singleton. StorageManager and TermiusStorage are other names of this one
 * store: they extend it, and the one instance is a TermiusStorage, so each name's getInstance
 * hands out the same object.
 */
public class AppStorage {
    /** The encrypted store's entries of the account's user name and of the device's key. */
    public static final String API_USERNAME = "6170695F757365726E616D65";
    public static final String API_KEY = CryptoUtils.toHex("api_key");
    private static final byte[] EMPTY = new byte[0];

    private static TermiusStorage instance;

    private final Context context;
    private final InsensitiveKeyValueRepository insensitiveKeyValueRepository;
    private KeyValueStorage keyValueStorage;

    /** Crypto object of a pending biometric prompt; cleared when the prompt ends. */
    private BiometricPrompt.CryptoObject cryptoObject;

    private final MutableLiveData<String> sessionState = new MutableLiveData<>("");
    private final MutableLiveData<Boolean> syncingLiveData = new MutableLiveData<>(false);
    private final SharedPreferences preferences;

    AppStorage(Context context) {
        this.context = context;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        insensitiveKeyValueRepository = new InsensitiveKeyValueRepository(preferences);
        this.preferences = preferences;
    }

    /** Builds the store; the Application does it as the process starts. */
    static synchronized void init(Context context) {
        instance = new AppPreferences(context);
    }

    public static synchronized AppStorage getInstance() {
        if (instance == null) {
            init(TermiusApplication.getTermiusAppContext());
        }
        return instance;
    }

    public InsensitiveKeyValueRepository getInsensitiveKeyValueRepository() {
        return insensitiveKeyValueRepository;
    }

    /** The encrypted store, keyed by the platform keystore; it is opened on first use. */
    public synchronized KeyValueStorage getKeyValueStorage() {
        if (keyValueStorage == null) {
            try {
                KeyValueStorage storage = new AesKeyStorage(KeyStore.getInstance("AndroidKeyStore"), insensitiveKeyValueRepository);
                storage.initialize();
                keyValueStorage = storage;
            } catch (KeyStoreException e) {
                throw new IllegalStateException("The platform keystore is not available", e);
            }
        }
        return keyValueStorage;
    }

    /** The signed-in account's device credentials, or null when no account is signed in here. */
    public ApiKey getApiKey() {
        KeyValueStorage storage = getKeyValueStorage();
        byte[] username = storage.get(API_USERNAME, EMPTY);
        byte[] key = storage.get(API_KEY, EMPTY);
        if (username == null || username.length == 0 || key == null || key.length == 0) {
            return null;
        }
        return new ApiKey(new String(username, StandardCharsets.UTF_8), new String(key, StandardCharsets.UTF_8));
    }

    /** The version code of the installed app. */
    public int getAppVersion() {
        try {
            return (int) PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public boolean isDebugMode() {
        return TermiusApplication.isDebugBuild();
    }

    /** Whether the device runs in safe mode. */
    public boolean isSafeMode() {
        return context.getPackageManager().isSafeMode();
    }

    /** Whether screens that show secrets keep them out of screenshots and the recents list. */
    public boolean isSecureScreenEnabled() {
        return isScreenSecured();
    }

    public void setCryptoObject(BiometricPrompt.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public BiometricPrompt.CryptoObject getCryptoObject() {
        return cryptoObject;
    }

    /** Style of the unlock icons; 0 is the default style. */
    public int getUnlockIconStyle() {
        return insensitiveKeyValueRepository.getInt(PinScreenViewModel.UNLOCK_ICON_STYLE_KEY, 0);
    }

    public MutableLiveData<String> getSessionState() {
        return sessionState;
    }

    /**
     * The app went to background from the pin screen: the lock stays pending, so the next start
     * asks for the code again.
     */
    public void onPinScreenStopped() {
        insensitiveKeyValueRepository.edit().putBoolean(PinScreenViewModel.LOCK_PENDING_KEY, true).apply();
    }

    /** The app's local settings. */
    public SharedPreferences getLocalSettingsRepository() {
        return getPreferences();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /** Whether a user is signed in to an account. */
    public boolean isLoggedIn() {
        return getApiKey() != null;
    }

    /** The app waits to be unlocked: no confirm-access pop-up shows over the lock. */
    public boolean isConfirmAccessBlocked() {
        return insensitiveKeyValueRepository.getBoolean(PinScreenViewModel.LOCK_PENDING_KEY, false);
    }

    /** Access of team members is confirmed by a signed-in account that shares with its team. */
    public boolean isConfirmAccessAllowed() {
        return isLoggedIn() && isSharingEnabled();
    }

    /** How many connections the history holds, as last shown. */
    public void setHistoryCount(int count) {
        preferences.edit().putInt("history_count", count).apply();
    }

    /** Whether the account's plan includes serial (USB) connections; off until a plan turns it on. */
    public boolean isSerialEnabled() {
        return preferences.getBoolean("is_serial_enabled", false);
    }

    /** Whether the SFTP source lists offer cloud storage (Amazon S3); on unless turned off. */
    public boolean isCloudEnabled() {
        return preferences.getBoolean("is_cloud_enabled", true);
    }

    /** Whether the upsell screen's "more features" row opens the premium features list. */
    public boolean isPremiumFeaturesListEnabled() {
        return preferences.getBoolean("is_premium_features_list_enabled", false);
    }

    public void setOnboardingSkipped(boolean skipped) {
        preferences.edit().putBoolean("is_onboarding_skipped", skipped).apply();
    }

    /** Whether screens that show secrets keep them out of screenshots and the recents list. */
    public boolean isScreenSecured() {
        return preferences.getBoolean("is_screen_secured", false);
    }

    /** The plan the user picked on the welcome flow ("Free" for the free setup). */
    public void setUserPlan(String plan) {
        preferences.edit().putString("user_plan", plan).apply();
    }

    public void setRegistrationSkipped(boolean skipped) {
        preferences.edit().putBoolean("is_registration_skipped", skipped).apply();
    }

    /** The account's user id, or null before the account's profile has been stored. */
    public Integer getUserId() {
        int userId = insensitiveKeyValueRepository.getInt("user_profile_user_id", -1);
        return userId == -1 ? null : userId;
    }

    /** The name of the user's team as stored, read from the encrypted store when asked for. */
    public byte[] getTeamNameLazy() {
        return getKeyValueStorage().get(CryptoUtils.toHex("team_name"), EMPTY);
    }

    /** The user's team as stored (its name), or empty bytes without a team. */
    public boolean isSharingEnabled() {
        return getInsensitiveKeyValueRepository().getBoolean("is_sharing_enabled", false);
    }

    /** Whether the account owns its team. */
    public boolean isOwner() {
        return preferences.getBoolean("key_is_team_owner", false);
    }

    /** The team key pair's halves (OpenSSH text), as saving a new team stored them; null without. */
    public byte[] getPublicKey() {
        return teamKey("team_public_key");
    }

    public byte[] getPrivateKey() {
        return teamKey("team_private_key");
    }

    private byte[] teamKey(String name) {
        byte[] key = getKeyValueStorage().get(CryptoUtils.toHex(name), EMPTY);
        return key == null || key.length == 0 ? null : key;
    }

    /** The owner's public key: this device's own on the owner's; a member's device is not given it. */
    public byte[] getOwnerPublicKey() {
        return isOwner() ? getPublicKey() : null;
    }

    public byte[] getTeamNameBytes() {
        return getTeamNameLazy();
    }

    /** The team owner's email as saving the team stored it. */
    public byte[] getOwnerEmailBytes() {
        return getKeyValueStorage().get(CryptoUtils.toHex("team_owner"), EMPTY);
    }

    public byte[] teamInfo() {
        return getTeamNameLazy();
    }

    /** The stored count of the team's members. */
    public byte[] teamMembers() {
        return getKeyValueStorage().get(CryptoUtils.toHex("teamInfoMembersCount"), EMPTY);
    }

    /** The account's plan as the backend names it ("Pro", "Team", ...). */
    public String getPlanType() {
        return preferences.getString("key_account_plan_type", "");
    }

    public void setPlanType(String planType) {
        preferences.edit().putString("key_account_plan_type", planType).apply();
    }

    /** End of the personal plan bought beside a team trial. */
    public String getPersonalSubscriptionValidUntil() {
        return preferences.getString("key_personal_subscription_valid_until", "");
    }

    /** Whether the account signs in through single sign-on. */
    public void setSsoEnabled(boolean enabled) {
        preferences.edit().putBoolean("key_account_sso_enabled", enabled).apply();
    }

    /** Whether a sync is running now. */
    public MutableLiveData<Boolean> isSyncingLiveData() {
        return syncingLiveData;
    }

    /** Records that the backend refused this device's key, so the user has to sign in again. */
    public void setAuthError(Boolean authError) {
        insensitiveKeyValueRepository.edit().putBoolean("auth_error", authError != null && authError).apply();
    }

    public boolean isAuthError() {
        return insensitiveKeyValueRepository.getBoolean("auth_error", false);
    }

    /** Off while the backend refuses the device key: what changes here meanwhile is kept only on this device. */
    public void setBulkSyncEnabled(boolean enabled) {
        insensitiveKeyValueRepository.edit().putBoolean("bulk_sync_enabled", enabled).apply();
    }

    /** Whether the account's data is kept only on this device, bulk sync being off. */
    public boolean isLocalAccount() {
        return !insensitiveKeyValueRepository.getBoolean("bulk_sync_enabled", true);
    }

    public boolean isEmailConfirmed() {
        return preferences.getBoolean("key_account_email_confirmed", false);
    }

    /** Whether an app lock code (PIN or pattern) is set. */
    public boolean isPasscodeEnabled() {
        return new ActivityLockHandler().shouldShowPinScreen(getKeyValueStorage());
    }

    /** Whether an account that syncs is signed in on this device. */
    public boolean hasSyncAccount() {
        return isLoggedIn();
    }

    /** The account's id as a team member; the user id of the account. */
    public Integer getMemberId() {
        return getUserId();
    }

    /** The sync settings the backend keeps for the account. */
    public Map<String, Object> getSyncSettings() {
        Map<String, Object> settings = new HashMap<>();
        settings.put("use_sync_keys_and_passwords", insensitiveKeyValueRepository.getBoolean("use_sync_keys_and_passwords", true));
        return settings;
    }

    /** The status that marks rows as to be sent again by the next sync. */
    public int getUpdateFailedState() {
        return ApiAdapterAbstract.STATUS_TO_SYNC;
    }

    /** Whether the user turned off syncing keys and passwords. */
    public boolean getisSyncDisabled() {
        return !insensitiveKeyValueRepository.getBoolean("use_sync_keys_and_passwords", true);
    }

    /** Whether a signed-in account has SSH keys changed here that no sync has sent yet. */
    public boolean isUnsyncedChangesExist() {
        return isLoggedIn() && !App.getInstance().getSshKeyDBAdapter().getItemListToSync().isEmpty();
    }

    /** Whether the QA debug tools are turned on (the extra key group of the shortcut editor). */
    public boolean isQaDebugEnabled() {
        return insensitiveKeyValueRepository.getBoolean("qa_debug_enabled", false);
    }
}
