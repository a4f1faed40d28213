package synchronizer;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

/** What the next sync fetches, kept as JSON in the plain key-value store. */
public final class SyncFetchPlan {
    private final InsensitiveKeyValueRepository repository;
    private final Gson gson;

    public SyncFetchPlan(InsensitiveKeyValueRepository repository, Gson gson) {
        this.repository = repository;
        this.gson = gson;
    }
}
