package com.server.auditor.ssh.client.app;

import android.app.Application;
import android.content.Context;

/**
 * The Application class. It keeps the process-wide context that other classes reach statically,
 * and builds the storage and App singletons as the process starts.
 */
public class TermiusApplication extends Application {

    /** Preference key of the user id generated for a device that has no account. */
    public static final String GENERATED_USER_ID_KEY = "generated_user_id";

    private static TermiusApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Image views (SimpleDraweeView) need Fresco set up before any layout that holds one inflates.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
        AppStorage.getInstance();
        App.getInstance();
    }

    public static TermiusApplication getInstance() {
        return instance;
    }

    public static Context getTermiusAppContext() {
        return instance;
    }
}
