/*
 * Builds KnownHostsManager from StorageManager's insensitive key-value repository and the default
 * Gson, which omits nulls when writing. ServiceLocator holds the result in an unsynchronized lazy.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import manager.KnownHostsManager;

final class KnownHostsManagerFactory extends Lambda<KnownHostsManager> implements Function0<KnownHostsManager> {
    public static final KnownHostsManagerFactory INSTANCE = new KnownHostsManagerFactory();

    KnownHostsManagerFactory() {
        super(0);
    }

    @Override
    public final KnownHostsManager invoke() {
        InsensitiveKeyValueRepository repository = StorageManager.getInstance().getInsensitiveKeyValueRepository();
        // The repository is checked before getJsonConverter runs. A missing repository therefore
        // does not force the Gson lazy, and getKnownHostsManager retries on a later call.
        Intrinsics.checkNotNullExpressionValue(repository, "getInstance().insensitiveKeyValueRepository");
        Gson gson = ServiceLocator.INSTANCE.getJsonConverter();
        return new KnownHostsManager(repository, gson);
    }
}
