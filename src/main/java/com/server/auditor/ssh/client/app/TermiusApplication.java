package com.server.auditor.ssh.client.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.security.KeyStore;

/**
 * The Application class. It keeps the process-wide context that other classes reach statically,
 * and builds the storage and App singletons as the process starts.
 */
public class TermiusApplication extends Application {

    /** Preference key of the user id generated for a device that has no account. */
    public static final String GENERATED_USER_ID_KEY = "generated_user_id";

    /** Set once the splash screen of this process has been created. */
    public static boolean splashScreenCreated;

    private static TermiusApplication instance;
    private static boolean inBackground = true;

    /** The provider name of the device keystore. */
    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private KeyStore keyStore;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Image views (SimpleDraweeView) need Fresco set up before any layout that holds one inflates;
        // images are buffered in Java memory, which needs no native library.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        AppStorage.init(this);
        App.init();
        registerActivityLifecycleCallbacks(new AppActivityLifecycleCallbacks());
    }

    /** The device keystore that holds the app's keys, loaded on first use. */
    public synchronized KeyStore getKeyStore() {
        if (keyStore == null) {
            try {
                KeyStore store = KeyStore.getInstance("AndroidKeyStore");
                store.load(null);
                keyStore = store;
            } catch (Exception e) {
                throw new IllegalStateException("The platform keystore is not available", e);
            }
        }
        return keyStore;
    }

    /** Whether a sign-in is running; cleared once its answer came. */
    private static boolean loginProcessing;

    public static void setLoginProcessing(boolean processing) {
        loginProcessing = processing;
    }

    public static boolean isLoginProcessing() {
        return loginProcessing;
    }

    /** Whether the account was logged out on this device since the app started. */
    private static boolean loggedOut;

    public static void setLoggedOut(boolean value) {
        loggedOut = value;
    }

    public static void setInBackground(boolean background) {
        inBackground = background;
    }

    /** An activity came to the front, so the app is in the foreground. */
    public static void notifyActivityResumed() {
        inBackground = false;
    }

    /** The pin (lock) screen is the activity in front. */
    public static boolean isLockScreenShown() {
        return AppActivityLifecycleCallbacks.Companion.getCurrentActivity()
                instanceof com.server.auditor.ssh.client.pincode.PinScreenActivity;
    }

    public static TermiusApplication getInstance() {
        return instance;
    }

    public static Context getTermiusAppContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static boolean isDebugBuild() {
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    static final String IS_ROOTED_KEY = "is_rooted";

    /** Marks the device as rooted. */
    public static void setRooted() {
        AppStorage.getInstance().getInsensitiveKeyValueRepository().edit().putBoolean(IS_ROOTED_KEY, true).apply();
    }
}
