package storage;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

import kotlinx.coroutines.CoroutineDispatcher;

/** Sync bookkeeping kept in the plain key-value store, read on the given dispatcher. */
public final class SyncStore {
    private final InsensitiveKeyValueRepository repository;
    private final CoroutineDispatcher dispatcher;

    public SyncStore(InsensitiveKeyValueRepository repository, CoroutineDispatcher dispatcher) {
        this.repository = repository;
        this.dispatcher = dispatcher;
    }
}
