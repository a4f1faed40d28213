/*
 * Builds HostDao over StorageManager's insensitive key-value repository for
 * ServiceLocator.getHostDao, which NavigationRouterFactory reads.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import repository.HostDao;

final class HostDaoFactory extends Lambda<HostDao> implements Function0<HostDao> {
    public static final HostDaoFactory INSTANCE = new HostDaoFactory();

    HostDaoFactory() {
        super(0);
    }

    @Override
    public final HostDao invoke() {
        InsensitiveKeyValueRepository repository = StorageManager.getInstance().getInsensitiveKeyValueRepository();
        // StorageManager must be initialized first. A null repository throws here, and the lazy
        // retries on the next call.
        Intrinsics.checkNotNullExpressionValue(repository, "getInstance().insensitiveKeyValueRepository");
        return new HostDao(repository);
    }
}
