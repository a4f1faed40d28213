/*
 * Builds IdentityStore from three locator entries: the SettingsStorage, the getSyncStore
 * dispatcher and the plain Gson from getJsonConverter. Each of these is created on first use if it
 * has not been built yet.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import repository.IdentityStore;

final class IdentityStoreFactory extends Lambda<IdentityStore> implements Function0<IdentityStore> {
    public static final IdentityStoreFactory INSTANCE = new IdentityStoreFactory();

    @Override
    public final IdentityStore invoke() {
        ServiceLocator serviceLocator;
        return new IdentityStore((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore(), serviceLocator.getJsonConverter());
    }

    IdentityStoreFactory() {
        super(0);
    }
}
