/*
 * Creates the AvatarsCacheRepository that ServiceLocator keeps in hostCache. It takes no
 * arguments, so it needs no other locator entry, and SshCommanderFactory reads it through
 * getHostCache.
 */
package com.server.auditor.ssh.client.app;

import storage.AvatarsCacheRepository;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class HostCacheFactory extends Lambda<AvatarsCacheRepository> implements Function0<AvatarsCacheRepository> {
    public static final HostCacheFactory INSTANCE = new HostCacheFactory();

    @Override
    public final AvatarsCacheRepository invoke() {
        return new AvatarsCacheRepository();
    }

    HostCacheFactory() {
        super(0);
    }
}
