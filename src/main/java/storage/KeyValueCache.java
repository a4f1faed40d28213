package storage;

import app.keys.storage.KeyValueStorage;

/** Cached secrets, kept in the encrypted key-value storage. */
public final class KeyValueCache {
    private final KeyValueStorage storage;

    public KeyValueCache(KeyValueStorage storage) {
        this.storage = storage;
    }
}
