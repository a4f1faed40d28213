/*
 * Backs a sync settings screen. Each public method reads one piece of state from the storage
 * object, the key-value repository or another repository, chooses what to display, and pushes the
 * result to the SyncSettingsView. Most methods only read and can be called in any order. The one
 * that writes is setUseSyncKeysAndPasswords, which stores the flag, sends new settings through
 * SyncServiceHelper and flags five database tables. The "use_sync_keys_and_passwords" key is
 * shared by that writer and three readers, each defaulting it to true.
 */
package settings.presenter;

import android.net.Uri;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;

import account.repository.AccountMessages;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import storage.AvatarsCacheRepository;
import repositories.BiometricKeysRepository;

import sso.IsSsoConnectedRepository;

import kotlin.jvm.internal.Intrinsics;

public final class SyncSettingsPresenter {

    public static final Companion Companion = new Companion();

    private final TermiusStorage termiusStorage;
    private final InsensitiveKeyValueRepository keyValueRepository;
    private final SyncServiceHelper syncServiceHelper;
    private final SshConfigDBAdapter sshConfigDBAdapter;
    private final SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter;
    private final TelnetConfigDBAdapter telnetConfigDBAdapter;
    private final TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter;
    private final ProxyDBAdapter proxyDBAdapter;
    private final AvatarsCacheRepository avatarsCacheRepository;
    private final IsSsoConnectedRepository isSsoConnectedRepository;
    private final AccountMessages infoMessagesRepository;
    private final BiometricKeysRepository biometricKeysRepository;
    /**
     * Receives every result; no method here returns display data, so all output goes through this
     * view.
     */
    private final SyncSettingsView view;

    public interface SyncSettingsView {

        void showApiKeyValue(String apiKeyValue);

        void showKeyCount(int icon, String keyCount);

        void showUserLabel(String value);

        void setUseSyncKeys(boolean useSyncKeys);

        void setSyncInProgress(boolean syncInProgress);

        void showLastSyncDateTime(String dateTime);

        void showSyncingState();

        void showSyncCompleted();

        void showKeysPrompt();

        void showPasscodePrompt();

        void showPasscodeDisabled();

        void showSyncAccountPrompt();

        void showSsoLoginPrompt();

        void showBiometricPrompt();

        void showBiometricEnabled();

        void showSsoPrompt();

        void showTwoFactorPrompt();

        void setTwoFactorEnabled(boolean isChecked);

        void setTwoFactorDisabled(boolean isChecked);

        void hideKeysPrompt();

        void showInfoMessage(String message);

        void showAvatar(Uri uri);
    }

    public SyncSettingsPresenter(
            TermiusStorage termiusStorage,
            InsensitiveKeyValueRepository insensitiveKeyValueRepository,
            SyncServiceHelper syncServiceHelper,
            SshConfigDBAdapter sshConfigDBAdapter,
            SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter,
            TelnetConfigDBAdapter telnetConfigDBAdapter,
            TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter,
            ProxyDBAdapter proxyDBAdapter,
            AvatarsCacheRepository avatarsCacheRepository,
            IsSsoConnectedRepository isSSOConnectedRepository,
            AccountMessages infoMessagesRepository,
            BiometricKeysRepository biometricKeysRepository,
            SyncSettingsView callback) {
        this.termiusStorage = termiusStorage;
        this.keyValueRepository = insensitiveKeyValueRepository;
        this.syncServiceHelper = syncServiceHelper;
        this.sshConfigDBAdapter = sshConfigDBAdapter;
        this.sshConfigIdentityDBAdapter = sshConfigIdentityDBAdapter;
        this.telnetConfigDBAdapter = telnetConfigDBAdapter;
        this.telnetConfigIdentityDBAdapter = telnetConfigIdentityDBAdapter;
        this.proxyDBAdapter = proxyDBAdapter;
        this.avatarsCacheRepository = avatarsCacheRepository;
        this.isSsoConnectedRepository = isSSOConnectedRepository;
        this.infoMessagesRepository = infoMessagesRepository;
        this.biometricKeysRepository = biometricKeysRepository;
        this.view = callback;
    }

    /**
     * The stored flag, defaulting to false when absent, chooses which setter runs, and newValue is
     * passed to it unchanged. For example, with no stored flag and newValue true,
     * setTwoFactorDisabled(true) is called.
     */
    public final void handleTwoFactorSettings(boolean newValue) {
        if (keyValueRepository.getBoolean(
                "settingsTwoFactorEnabled", false)) {
            view.setTwoFactorEnabled(newValue);
        } else {
            view.setTwoFactorDisabled(newValue);
        }
    }

    public final void handleSsoConnection() {
        if (termiusStorage.isEmailConfirmed()) {
            view.showTwoFactorPrompt();
        } else {
            view.showSsoPrompt();
        }
    }

    public final void handleBiometricKeys() {
        if (biometricKeysRepository.hasBiometricKeys()) {
            view.showBiometricEnabled();
        } else {
            view.showBiometricPrompt();
        }
    }

    public final void handleLocalPasscode() {
        if (termiusStorage.isPasscodeEnabled()) {
            view.showPasscodePrompt();
        } else {
            view.showPasscodeDisabled();
        }
    }

    public final void handleSyncingStatus() {
        // The LiveData value may be null before anything was posted. Null and false are treated
        // alike, and when the value is true the view is not touched.
        Boolean currentValue = (Boolean) termiusStorage.isSyncingLiveData().getValue();
        if (currentValue == null || !currentValue) {
            view.showSyncingState();
        }
    }

    public final void handleSyncInProgress() {
        boolean currentValue = keyValueRepository.getBoolean("sync_in_progress", false);
        view.setSyncInProgress(currentValue);
    }

    public final void handleSyncCompletion() {
        Boolean currentValue = (Boolean) termiusStorage.isSyncingLiveData().getValue();
        // Uses the same null-or-false test as handleSyncingStatus, so neither method reaches the
        // view while the syncing value is true.
        if (currentValue == null || !currentValue) {
            view.showSyncCompleted();
        }
    }

    public final void handleSyncKeysAndPasswords() {
        // An unset key reads as true here, so with nothing stored the keys prompt is shown.
        boolean value = keyValueRepository.getBoolean(
                "use_sync_keys_and_passwords", true);
        if (value) {
            view.showKeysPrompt();
        } else {
            view.hideKeysPrompt();
        }
    }

    public final void handleSyncAccountState() {
        if (termiusStorage.hasSyncAccount()) {
            view.showSyncAccountPrompt();
        } else {
            view.showSsoLoginPrompt();
        }
    }

    public final void loadLastSyncDateTime() {
        String dateTime = keyValueRepository
                .getString("last_sync_datetime", "");

        // Guards against a null return so the view always receives a non-null string, which is
        // empty when no sync time is stored.
        if (dateTime == null) {
            dateTime = "";
        }
        view.showLastSyncDateTime(dateTime);
    }

    public final void showSyncErrorMessage(int errorCode) {
        String twoFactorMessage = infoMessagesRepository.getTwoFactorMessage(errorCode);
        // An empty string from the repository suppresses the message entirely; any other text, for
        // any error code, is shown.
        if (!Intrinsics.areEqual(twoFactorMessage, "")) {
            view.showInfoMessage(twoFactorMessage);
        }
    }

    public final void showNoticeMessage() {
        String noticeMessage = infoMessagesRepository.getEmailChangedMessage();
        view.showInfoMessage(noticeMessage);
    }

    public final void showSsoMessage() {
        boolean connected = isSsoConnectedRepository.isSsoConnected();
        String currentValue = infoMessagesRepository.getPasswordChangedMessage(connected);
        view.showInfoMessage(currentValue);
    }

    public final void showApiKeyInfo() {
        ApiKey apiKey = termiusStorage.getApiKey();

        String apiKeyValue = infoMessagesRepository.usernameOrEmpty(apiKey);
        view.showApiKeyValue(apiKeyValue);
    }

    public final void updateUseSyncKeys() {
        boolean useSyncKeys = keyValueRepository.getBoolean("use_sync_keys_and_passwords", true);
        view.setUseSyncKeys(useSyncKeys);
    }

    public final void showKeyCountInfo(int iconRes) {
        ApiKey apiKey = termiusStorage.getApiKey();
        Integer currentValue = termiusStorage.getMemberId();

        String initialLabel = infoMessagesRepository.getUsernameInitial(apiKey);
        // The member id may be null and is passed through as is, together with the caller's icon
        // resource; the repository's result, not iconRes itself, is the icon shown.
        int currentIcon = infoMessagesRepository.bucketIndex(currentValue, iconRes);
        view.showKeyCount(currentIcon, initialLabel);
    }

    /**
     * Has a coroutine-style signature but never suspends: it runs synchronously and returns
     * Unit.INSTANCE directly. The view gets exactly one showAvatar call: the cached URI when the
     * member id is known and cached, otherwise null.
     */
    public final Object loadAvatarUri(Continuation<? super Unit> continuation) {
        Integer memberId = termiusStorage.getMemberId();
        // Stays null only when the member id is missing, which is how the fallback below knows the
        // first branch did not run.
        Unit memberIdUnit = null;
        if (memberId != null) {
            memberId.intValue();

            if (avatarsCacheRepository.isAvatarCached(memberId)) {
                view.showAvatar(
                        avatarsCacheRepository.getAvatarUri(memberId));
            } else {
                view.showAvatar(null);
            }
            memberIdUnit = Unit.INSTANCE;
        }

        if (memberIdUnit == null) {
            view.showAvatar(null);
        }

        return Unit.INSTANCE;
    }

    public final void showUserLabelInfo() {
        // The default text is the email-not-verified message. It is replaced only for a confirmed
        // email, by the enabled or disabled two-factor message depending on the stored flag. For
        // example, a confirmed email with the flag unset yields the disabled message.
        boolean isTwoFaNeeded = termiusStorage.isEmailConfirmed();
        String generatedMessage = infoMessagesRepository.getEmailNotVerifiedMessage();

        if (isTwoFaNeeded) {
            boolean currentState = keyValueRepository.getBoolean("settingsTwoFactorEnabled", false);
            if (currentState) {
                generatedMessage = infoMessagesRepository.getTwoAuthEnabledMessage();
            } else {
                generatedMessage = infoMessagesRepository.getTwoAuthDisabledMessage();
            }
        }
        view.showUserLabel(generatedMessage);
    }

    /**
     * Does nothing when the stored value, defaulting to true, already equals toSync, so repeated
     * calls cause no writes, no settings upload and no table flags. Only a real change runs the
     * steps below in order: store the flag, push settings built from the storage's current sync
     * settings, then flag the tables.
     */
    public final void setUseSyncKeysAndPasswords(boolean toSync) {
        boolean syncKeys = keyValueRepository.
                getBoolean("use_sync_keys_and_passwords", true);

        if (syncKeys != toSync) {
            keyValueRepository
                    .edit()
                    .putBoolean("use_sync_keys_and_passwords", toSync)
                    .apply();
            SASettings newSettings = new SASettings(termiusStorage.getSyncSettings());
            syncServiceHelper.putSettings(newSettings);
            // Flag the config, identity and proxy tables as failed to update
            sshConfigDBAdapter.markTableAsUpdateFailed(TermiusStorage.getInstance().getUpdateFailedState());
            sshConfigIdentityDBAdapter.markTableAsUpdateFailed(TermiusStorage.getInstance().getUpdateFailedState());
            telnetConfigDBAdapter.markTableAsUpdateFailed(TermiusStorage.getInstance().getUpdateFailedState());
            telnetConfigIdentityDBAdapter.markTableAsUpdateFailed(TermiusStorage.getInstance().getUpdateFailedState());
            proxyDBAdapter.markTableAsUpdateFailed(TermiusStorage.getInstance().getUpdateFailedState());
        }
    }

    /**
     * With the key unset the stored value reads as true, so this call does nothing until the flag
     * has been turned off at least once.
     */
    public final void enableSyncKeysAndPasswords() {
        setUseSyncKeysAndPasswords(true);
    }

    /**
     * Forwarded unchanged; the presenter keeps no logout or email verification state of its own.
     */
    public final void startExperimentalLogout() {
        syncServiceHelper.startExperimentalLogout();
    }

    public final void sendVerifyEmail() {
        syncServiceHelper.requestVerifyEmail();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
