/*
 * Checks a team encryption key against the owner key stored in AppStorage, using the crypto
 * library. Members go through verifyEncryptedTeamKey, which compares the server's owner key with
 * the stored one and asks Crypto to validate the key for this member. Owners go through
 * decryptTeamKey, which decrypts with their own key pair. Both methods record success by setting
 * key_account_has_team_key to true, and report failure by logging and returning null.
 * verifyOwnerPublicKey logs a mismatch and returns nothing.
 */
package app.repository.team;

import com.valmenex.termius.libtermius.crypto.Crypto;
import com.valmenex.termius.libtermius.crypto.CryptoSystem;
import com.valmenex.termius.libtermius.crypto.KeyPair;
import com.server.auditor.ssh.client.app.AppStorage;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedEncryptionKey;

import encoding.KeyCodec;
import logging.ErrorLogger;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Class for validation team encryption key
 */
public final class TeamKeyValidator {
    public static final TeamKeyValidator.Companion COMPANION;
    private final AppStorage appStorage;
    private final InsensitiveKeyValueRepository sharedPreferences;

    /**
     * When the check passes, this returns the input encryptedTeamKey unchanged, so callers receive
     * encrypted bytes. It returns null on a key mismatch, a crypto error or any exception.
     */
    public final byte[] verifyEncryptedTeamKey(EncryptedEncryptionKey encryptedEncryptionKey, byte[] ownerPrivateKey, byte[] encryptedTeamKey) {
        byte[] result;
        try {
            String publicOwnerKeyString = encryptedEncryptionKey.getEncryptedWith().getPublicKey();
            // When no owner key is stored, this check passes and the crypto check alone decides.
            if (!this.matchesStoredOwnerKey(publicOwnerKeyString)) {
                ErrorLogger.log("Public Team Owner key is not correct");
                return null;
            }
            byte[] publicOwnerKey = KeyCodec.Companion.decode(publicOwnerKeyString);
            CryptoSystem cryptoSystem = Crypto.Systems.ForMember(publicOwnerKey, ownerPrivateKey, encryptedTeamKey);
            // Reads the error and releases the crypto system in one call, so cryptoSystem is not
            // used after this line.
            int errorCode = cryptoSystem.getLastErrorAndDispose();
            if (errorCode != 0) {
                ErrorLogger.log("Error during key verification. Error code: " + errorCode);
                result = null;
            } else {
                // Only a zero error code marks the account as holding a team key.
                this.sharedPreferences.edit().putBoolean("key_account_has_team_key", true).apply();
                result = encryptedTeamKey;
            }
        } catch (Exception e) {
            ErrorLogger.log("Public Team Owner key is not correct");
            result = null;
        }

        return result;
    }

    /**
     * Builds a crypto system from the owner's own key pair and decrypts the team key. Success
     * needs both a zero error code and a non-null result.
     */
    public final byte[] decryptTeamKey(byte[] ownerPublicKey, byte[] ownerPrivateKey, byte[] encryptedTeamKey) {
        KeyPair ownerKeyPair = new KeyPair(ownerPublicKey, ownerPrivateKey);
        CryptoSystem cryptoSystem = Crypto.Systems.FromKeyPair(ownerKeyPair);
        byte[] decryptedTeamKey = cryptoSystem.decrypt(encryptedTeamKey);
        int lastError = cryptoSystem.getLastError();
        // The error code is read first because dispose releases the system that holds it.
        cryptoSystem.dispose();
        byte[] result;
        if (lastError == 0 && decryptedTeamKey != null) {
            this.sharedPreferences.edit().putBoolean("key_account_has_team_key", true).apply();
            result = decryptedTeamKey;
        } else {
            ErrorLogger.log("Error during key verification. Error code: " + lastError);
            result = null;
        }

        return result;
    }

    /**
     * Encodes the stored owner key and compares it with the server's string. A missing stored key
     * and a mismatch are each logged, and the method returns normally in every case, so callers
     * cannot tell the outcome.
     */
    public final void verifyOwnerPublicKey(String ownerPublicKeyFromServer) {
        byte[] ownerPublicKey = this.appStorage.getOwnerPublicKey();
        if (ownerPublicKey == null) {
            ErrorLogger.log("Public Team Owner key does not exist in storage");
        } else if (!ownerPublicKeyFromServer.equals(kotlin.text.StringsKt.trim((CharSequence) KeyCodec.Companion.encode(ownerPublicKey)).toString())) {
            ErrorLogger.log("Public Team Owner key is not correct");
        }
    }

    /**
     * Treats a missing stored key as a match. The stored key is encoded and trimmed before the
     * comparison, but the server string is compared as given, so trailing whitespace on it causes
     * a mismatch.
     */
    private boolean matchesStoredOwnerKey(String ownerPublicKeyFromServer) {
        byte[] ownerPublicKey = this.appStorage.getOwnerPublicKey();
        return ownerPublicKey == null
                || ownerPublicKeyFromServer.equals(kotlin.text.StringsKt.trim((CharSequence) KeyCodec.Companion.encode(ownerPublicKey)).toString());
    }

    public TeamKeyValidator(AppStorage termiusStorage, InsensitiveKeyValueRepository sharedPreferences) {
        super();
        this.appStorage = termiusStorage;
        this.sharedPreferences = sharedPreferences;
    }

    static {
        COMPANION = new TeamKeyValidator.Companion((DefaultConstructorMarker) null);
    }

    // Kotlin default-argument constructor: each set bit of the mask selects the default value
    public TeamKeyValidator(AppStorage termiusStorage, InsensitiveKeyValueRepository sharedPreferences, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? AppStorage.getInstance() : termiusStorage,
                (mask & 2) != 0 ? AppStorage.getInstance().getInsensitiveKeyValueRepository() : sharedPreferences);
    }

    /**
     * Passes mask 3 (binary 11), so both the storage and the key-value repository come from the
     * AppStorage singleton, and the null arguments are not used.
     */
    public TeamKeyValidator() {
        this((AppStorage) null, (InsensitiveKeyValueRepository) null, 3, (DefaultConstructorMarker) null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
