package repository;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.SettingsStorage;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Backend store of tags. Requests go through the REST client that the settings storage hands out, on the
 * network executor; bodies are converted with the given Gson.
 */
public final class TagStore {
    private final SettingsStorage apiKeyProvider;
    private final ExecutorCoroutineDispatcher networkDispatcher;
    private final Gson gson;

    public TagStore(SettingsStorage apiKeyProvider, ExecutorCoroutineDispatcher networkDispatcher, Gson gson) {
        this.apiKeyProvider = apiKeyProvider;
        this.networkDispatcher = networkDispatcher;
        this.gson = gson;
    }
}
