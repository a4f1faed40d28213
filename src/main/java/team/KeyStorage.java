package team;

import app.keys.storage.KeyValueStorage;

import com.google.gson.Gson;

/** The team's keys, kept as JSON in the encrypted key-value storage. */
public final class KeyStorage {
    private final KeyValueStorage storage;
    private final Gson gson;

    public KeyStorage(KeyValueStorage storage, Gson gson) {
        this.storage = storage;
        this.gson = gson;
    }
}
