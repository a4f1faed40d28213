/*
 * Builds a PromotionsRepository over StorageManager's insensitive key-value repository.
 * ServiceLocator stores it in keyValueStore and returns it from getKeyValueStore.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import repository.PromotionsRepository;

final class KeyValueStoreFactory extends Lambda<PromotionsRepository> implements Function0<PromotionsRepository> {
    public static final KeyValueStoreFactory INSTANCE = new KeyValueStoreFactory();

    KeyValueStoreFactory() {
        super(0);
    }

    @Override
    public final PromotionsRepository invoke() {
        InsensitiveKeyValueRepository repository = StorageManager.getInstance().getInsensitiveKeyValueRepository();
        // Fails fast on a null repository. Nothing is cached then, so a later getKeyValueStore
        // call rebuilds.
        Intrinsics.checkNotNullExpressionValue(repository, "getInstance().insensitiveKeyValueRepository");
        return new PromotionsRepository(repository);
    }
}
