package storage;

import com.server.auditor.ssh.client.app.SettingsStorage;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Backend sync settings of the account. Requests go through the REST client that the settings storage hands out, on the
 * network executor.
 */
public final class SyncSettings {
    private final SettingsStorage apiKeyProvider;
    private final ExecutorCoroutineDispatcher networkDispatcher;

    public SyncSettings(SettingsStorage apiKeyProvider, ExecutorCoroutineDispatcher networkDispatcher) {
        this.apiKeyProvider = apiKeyProvider;
        this.networkDispatcher = networkDispatcher;
    }
}
