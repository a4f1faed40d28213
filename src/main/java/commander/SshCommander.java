/*
 * Holds a snippet executor and an avatars cache repository, both handed in at construction and
 * kept in final fields for the object's lifetime.
 */
package commander;

import snippet.SnippetExecutor;
import storage.AvatarsCacheRepository;

/** Runs commands on hosts through the snippet executor. */
public final class SshCommander {
    private final SnippetExecutor snippetExecutor;
    private final AvatarsCacheRepository hostCache;

    public SshCommander(SnippetExecutor snippetExecutor, AvatarsCacheRepository hostCache) {
        this.snippetExecutor = snippetExecutor;
        this.hostCache = hostCache;
    }
}
