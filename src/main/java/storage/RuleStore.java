package storage;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

import kotlinx.coroutines.CoroutineDispatcher;

/** Display rules kept in the plain key-value store, read on the given dispatcher. */
public final class RuleStore {
    private final InsensitiveKeyValueRepository repository;
    private final CoroutineDispatcher dispatcher;

    public RuleStore(InsensitiveKeyValueRepository repository, CoroutineDispatcher dispatcher) {
        this.repository = repository;
        this.dispatcher = dispatcher;
    }
}
