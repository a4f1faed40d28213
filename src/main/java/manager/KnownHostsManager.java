package manager;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

/** Known-host settings kept as JSON in the plain key-value store. */
public final class KnownHostsManager {
    private final InsensitiveKeyValueRepository repository;
    private final Gson gson;

    public KnownHostsManager(InsensitiveKeyValueRepository repository, Gson gson) {
        this.repository = repository;
        this.gson = gson;
    }
}
