package remote;

import com.server.auditor.ssh.client.app.SettingsStorage;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Syncs snippets with the backend. Requests go through the REST client that the settings storage hands out, on the
 * network executor.
 */
public final class SnippetSync {
    private final SettingsStorage apiKeyProvider;
    private final ExecutorCoroutineDispatcher networkDispatcher;

    public SnippetSync(SettingsStorage apiKeyProvider, ExecutorCoroutineDispatcher networkDispatcher) {
        this.apiKeyProvider = apiKeyProvider;
        this.networkDispatcher = networkDispatcher;
    }
}
