/*
 * Wraps StorageManager's insensitive key-value repository in an InsensitiveStore. ServiceLocator's
 * insensitiveStore lazy builds it once, and NavigationRouterFactory consumes it.
 */
package com.server.auditor.ssh.client.app;

import repository.InsensitiveStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class InsensitiveStoreFactory extends Lambda<InsensitiveStore> implements Function0<InsensitiveStore> {
    public static final InsensitiveStoreFactory INSTANCE = new InsensitiveStoreFactory();

    InsensitiveStoreFactory() {
        super(0);
    }

    @Override
    public final InsensitiveStore invoke() {
        InsensitiveKeyValueRepository repository = StorageManager.getInstance().getInsensitiveKeyValueRepository();
        // A null here means StorageManager has no repository yet. The exception leaves the lazy
        // unset, so a later getInsensitiveStore call runs this again.
        Intrinsics.checkNotNullExpressionValue(repository, "getInstance().insensitiveKeyValueRepository");
        return new InsensitiveStore(repository);
    }
}
