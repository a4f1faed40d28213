package repository;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

/** Host settings kept in the plain key-value store. */
public final class HostDao {
    private final InsensitiveKeyValueRepository repository;

    public HostDao(InsensitiveKeyValueRepository repository) {
        this.repository = repository;
    }
}
