/*
 * Downloads the account's encrypted team key with a blocking request, checks it against the owner
 * key it was encrypted with, and returns usable key bytes or null. syncTeamKey drives the flow:
 * isValidResponse screens the response, TeamKeyValidator does the cryptographic check, and every
 * failure goes through resetTeamKey. Two preference flags are shared with other code.
 * key_account_has_team_key is cleared here on failure and set by the validator on success.
 * sync_in_progress and the LiveData are set to false only on the failure paths.
 */
package app.repository.team;

import androidx.lifecycle.MutableLiveData;

import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedEncryptionKey;
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface;

import java.io.IOException;

import encoding.KeyCodec;
import logging.ErrorLogger;
import retrofit2.Response;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Fetches the team encryption key from the server and verifies it.
 */
public final class TeamKeySyncer {
    /**
     * Holds no state; it is created once in the static initializer below.
     */
    public static final TeamKeySyncer.Companion COMPANION;
    private final InsensitiveKeyValueRepository sharedPreferences;
    private final MutableLiveData<Boolean> syncInProgressLiveData;
    private final AppStorage appStorage;
    private final TeamKeyValidator keyValidationRepository;

    /**
     * Accepts a response only if it is HTTP-successful, has a body, and the body's encrypted key
     * is non-empty. For example, a 404 is logged and rejected, and a 200 whose key is "" is
     * rejected without logging.
     */
    private final boolean isValidResponse(Response<EncryptedEncryptionKey> response) {
        EncryptedEncryptionKey encryptedEncryptionKey = response.body();
        if (!response.isSuccessful()) {
            this.logResponseError(response.code());
            return false;
        } else if (encryptedEncryptionKey != null) {
            String encryptedEncryptionKeyString = encryptedEncryptionKey.getEncryptedKey();
            return !encryptedEncryptionKeyString.isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Clears the persisted in-progress flag and posts false to observers; postValue, unlike
     * setValue, can be called from any thread.
     */
    private final void markSyncFinished() {
        this.sharedPreferences.edit().putBoolean("sync_in_progress", false).apply();
        this.syncInProgressLiveData.postValue(Boolean.FALSE);
    }

    /**
     * Marks the account as having no team key and ends the sync. It returns null so callers can
     * return its result directly.
     */
    private final byte[] resetTeamKey() {
        this.sharedPreferences.edit().putBoolean("key_account_has_team_key", false).apply();
        this.markSyncFinished();
        return null;
    }

    /**
     * @return the team key bytes if they pass verification, otherwise null
     */
    public final byte[] syncTeamKey(SyncRestInterface restInterface) throws IOException {
        // A logged-out account gets null without any request being sent or any flag being changed.
        if (!this.appStorage.isLoggedIn()) {
            return null;
        }
        // execute() blocks the calling thread; a network failure surfaces as the declared
        // IOException rather than as a reset.
        Response<EncryptedEncryptionKey> responseTeamKey = restInterface.requestMyEncryptedEncryptionKey().execute();
        if (this.isValidResponse(responseTeamKey)) {
            EncryptedEncryptionKey encryptedEncryptionKey = responseTeamKey.body();
            if (encryptedEncryptionKey == null) {
                return this.resetTeamKey();
            } else {
                boolean isOwner = this.appStorage.isOwner();
                final byte[] privateKey = this.appStorage.getPrivateKey();
                byte[] decodedKey;
                try {
                    // Decodes the text key into bytes. A decode failure or a missing encryptedWith
                    // object throws, and the catch below turns that into a reset.
                    decodedKey = KeyCodec.Companion.decode(encryptedEncryptionKey.getEncryptedKey());
                    final String publicOwnerKey = encryptedEncryptionKey.getEncryptedWith().getPublicKey();
                    // A mismatch with the stored owner key is only logged here and does not stop
                    // the flow. For members the same comparison is repeated inside
                    // verifyEncryptedTeamKey, where a mismatch returns null.
                    keyValidationRepository.verifyOwnerPublicKey(publicOwnerKey);
                    if (isOwner) {
                        // Owners decrypt with their own key pair, taking the public half from the
                        // AppStorage singleton and the private half from the injected storage; the
                        // result is the plaintext team key.
                        final byte[] ownerPublicKey = AppStorage.getInstance().getPublicKey();
                        decodedKey = keyValidationRepository.decryptTeamKey(ownerPublicKey, privateKey, decodedKey);
                        if (decodedKey == null) {
                            decodedKey = resetTeamKey();
                        }
                    } else {
                        // Once the crypto check passes, members get back the decoded but still
                        // encrypted bytes, not a decrypted key.
                        decodedKey = keyValidationRepository.verifyEncryptedTeamKey(encryptedEncryptionKey, privateKey, decodedKey);
                        if (decodedKey == null) {
                            decodedKey = resetTeamKey();
                        }
                    }
                } catch (Exception e) {
                    return this.resetTeamKey();
                }
                return decodedKey;
            }
        } else {
            return this.resetTeamKey();
        }
    }

    private final void logResponseError(int responseCode) {
        if (responseCode == 404) {
            ErrorLogger.log("Encryption key does not exist");
        }
    }

    public TeamKeySyncer(InsensitiveKeyValueRepository sharedPreferences, MutableLiveData<Boolean> syncInProgressLiveData, AppStorage termiusStorage, TeamKeyValidator keyValidationRepository) {
        super();
        this.sharedPreferences = sharedPreferences;
        this.syncInProgressLiveData = syncInProgressLiveData;
        this.appStorage = termiusStorage;
        this.keyValidationRepository = keyValidationRepository;
    }

    static {
        COMPANION = new TeamKeySyncer.Companion((DefaultConstructorMarker) null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
