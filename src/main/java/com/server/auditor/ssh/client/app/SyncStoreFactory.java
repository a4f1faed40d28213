package com.server.auditor.ssh.client.app;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineDispatcher;

import storage.SyncStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SyncStoreFactory extends Lambda<SyncStore> implements Function0<SyncStore> {
    public static final SyncStoreFactory INSTANCE = new SyncStoreFactory();

    SyncStoreFactory() {
        super(0);
    }

    @Override
    public final SyncStore invoke() {
        // Builds the SyncStore returned by getSyncStoreInstance, not by getSyncStore.
        // StorageManager must be ready, and this store takes its own Dispatchers.getIO() result.
        InsensitiveKeyValueRepository repository = StorageManager.getInstance().getInsensitiveKeyValueRepository();
        Intrinsics.checkNotNullExpressionValue(repository, "getInstance().insensitiveKeyValueRepository");
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        return new SyncStore(repository, dispatcher);
    }
}
