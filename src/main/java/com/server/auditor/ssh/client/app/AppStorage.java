package com.server.auditor.ssh.client.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.biometric.BiometricPrompt;
import androidx.lifecycle.MutableLiveData;

import java.security.KeyStore;

import app.keys.storage.AesKeyStorage;
import app.keys.storage.KeyValueStorage;
import com.server.auditor.ssh.client.pincode.PinScreenViewModel;

/**
 * The app's storage singleton. TermiusStorage and StorageManager are other names of this one
 * store: both hand out the same instance.
 */
public class AppStorage {
    private static TermiusStorage instance;

    private final InsensitiveKeyValueRepository insensitiveKeyValueRepository;

    private final Context context;

    private KeyValueStorage keyValueStorage;

    /** Crypto object of a pending biometric prompt; cleared when the prompt ends. */
    private BiometricPrompt.CryptoObject cryptoObject;

    private final MutableLiveData<String> sessionState = new MutableLiveData<>("");

    AppStorage(Context context) {
        this.context = context;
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

    /** The encrypted store, with its key in the Android keystore; made on first use. */
    public synchronized KeyValueStorage getKeyValueStorage() {
        if (keyValueStorage == null) {
            try {
                KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
                KeyValueStorage storage = new AesKeyStorage(androidKeyStore, insensitiveKeyValueRepository);
                storage.initialize();
                keyValueStorage = storage;
            } catch (Exception e) {
                throw new IllegalStateException("Android keystore unavailable", e);
            }
        }
        return keyValueStorage;
    }

    /** Whether the device runs in safe mode. */
    public boolean isSafeMode() {
        return context.getPackageManager().isSafeMode();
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
}
