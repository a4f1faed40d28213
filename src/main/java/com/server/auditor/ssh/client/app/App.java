package com.server.auditor.ssh.client.app;

/**
 * The app's singleton of shared parts: the database adapters and the services built on them.
 */
public final class App {
    private static App instance;

    private App() {
    }

    public static synchronized App getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    public InsensitiveKeyValueRepository getInsensitiveKeyValueRepository() {
        return AppStorage.getInstance().getInsensitiveKeyValueRepository();
    }
}
