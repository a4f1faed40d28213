package repository;

import com.server.auditor.ssh.client.app.SettingsStorage;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Backend store of host configurations. Requests go through the REST client that the settings storage hands out, on the
 * network executor.
 */
public final class ConfigStore {
    private final SettingsStorage apiKeyProvider;
    private final ExecutorCoroutineDispatcher networkDispatcher;

    public ConfigStore(SettingsStorage apiKeyProvider, ExecutorCoroutineDispatcher networkDispatcher) {
        this.apiKeyProvider = apiKeyProvider;
        this.networkDispatcher = networkDispatcher;
    }
}
