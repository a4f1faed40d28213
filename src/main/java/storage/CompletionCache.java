package storage;

import com.server.auditor.ssh.client.database.adapters.CompletionDBAdapter;

/** The terminal's command completions, kept in the completion table. */
public final class CompletionCache {
    private final CompletionDBAdapter completionDBAdapter;

    public CompletionCache(CompletionDBAdapter completionDBAdapter) {
        this.completionDBAdapter = completionDBAdapter;
    }
}
