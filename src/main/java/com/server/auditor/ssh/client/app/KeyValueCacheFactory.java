/*
 * Wraps StorageManager's KeyValueStorage in a KeyValueCache for ServiceLocator.getKeyValueCache,
 * which SyncManagerFactory passes on to SyncManager.
 */
package com.server.auditor.ssh.client.app;

import app.keys.storage.KeyValueStorage;

import storage.KeyValueCache;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class KeyValueCacheFactory extends Lambda<KeyValueCache> implements Function0<KeyValueCache> {
    public static final KeyValueCacheFactory INSTANCE = new KeyValueCacheFactory();

    KeyValueCacheFactory() {
        super(0);
    }

    @Override
    public final KeyValueCache invoke() {
        KeyValueStorage storage = StorageManager.getInstance().getKeyValueStorage();
        // KeyValueStorage must exist before the first getKeyValueCache call. Otherwise this
        // throws, and the synchronized lazy retries next time.
        Intrinsics.checkNotNullExpressionValue(storage, "getInstance().keyValueStorage");
        return new KeyValueCache(storage);
    }
}
