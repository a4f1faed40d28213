/*
 * Builds KeyStorage from StorageManager's KeyValueStorage and the shared default Gson.
 * ServiceLocator keeps it in a synchronized lazy that SyncManagerFactory reads.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;

import app.keys.storage.KeyValueStorage;
import team.KeyStorage;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class KeyStorageFactory extends Lambda<KeyStorage> implements Function0<KeyStorage> {
    public static final KeyStorageFactory INSTANCE = new KeyStorageFactory();

    KeyStorageFactory() {
        super(0);
    }

    @Override
    public final KeyStorage invoke() {
        KeyValueStorage storage = StorageManager.getInstance().getKeyValueStorage();
        // A null storage throws here before getJsonConverter runs, so a failed attempt does not
        // force the Gson lazy.
        Intrinsics.checkNotNullExpressionValue(storage, "getInstance().keyValueStorage");
        Gson gson = ServiceLocator.INSTANCE.getJsonConverter();
        return new KeyStorage(storage, gson);
    }
}
