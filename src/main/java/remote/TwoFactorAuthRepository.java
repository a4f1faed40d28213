package remote;

import com.server.auditor.ssh.client.app.SettingsStorage;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Backend calls for two-factor authentication. Requests go through the REST client that the settings storage hands out, on the
 * network executor.
 */
public final class TwoFactorAuthRepository {
    private final SettingsStorage apiKeyProvider;
    private final ExecutorCoroutineDispatcher networkDispatcher;

    public TwoFactorAuthRepository(SettingsStorage apiKeyProvider, ExecutorCoroutineDispatcher networkDispatcher) {
        this.apiKeyProvider = apiKeyProvider;
        this.networkDispatcher = networkDispatcher;
    }
}
