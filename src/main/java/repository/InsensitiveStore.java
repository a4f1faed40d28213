package repository;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

/** App settings kept in the plain key-value store. */
public final class InsensitiveStore {
    private static final String NOTIFICATIONS_ENABLED = "notifications_enabled";

    private final InsensitiveKeyValueRepository repository;

    public InsensitiveStore(InsensitiveKeyValueRepository repository) {
        this.repository = repository;
    }

    /** In-app notifications are on unless the user turned them off. */
    public boolean isNotificationsEnabled() {
        return repository.getBoolean(NOTIFICATIONS_ENABLED, true);
    }
}
