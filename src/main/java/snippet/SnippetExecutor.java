package snippet;

import com.server.auditor.ssh.client.app.SettingsStorage;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Runs snippets for the backend-driven snippet flows. Requests go through the REST client that the settings storage hands out, on the
 * network executor.
 */
public final class SnippetExecutor {
    private final SettingsStorage apiKeyProvider;
    private final ExecutorCoroutineDispatcher networkDispatcher;

    public SnippetExecutor(SettingsStorage apiKeyProvider, ExecutorCoroutineDispatcher networkDispatcher) {
        this.apiKeyProvider = apiKeyProvider;
        this.networkDispatcher = networkDispatcher;
    }
}
