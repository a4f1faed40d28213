/*
 * Builds PasswordStore from the locator's SettingsStorage, the one-thread dispatcher that
 * getSyncStore returns, and the default Gson. All three are fetched through ServiceLocator, so
 * each is shared rather than recreated.
 */
package com.server.auditor.ssh.client.app;

import repository.PasswordStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class PasswordStoreFactory extends Lambda<PasswordStore> implements Function0<PasswordStore> {
    public static final PasswordStoreFactory INSTANCE = new PasswordStoreFactory();

    @Override
    public final PasswordStore invoke() {
        ServiceLocator serviceLocator;
        return new PasswordStore((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore(), serviceLocator.getJsonConverter());
    }

    PasswordStoreFactory() {
        super(0);
    }
}
