/*
 * Builds the TwoFactorAuthRepository that ServiceLocator keeps in snippetStore and returns from
 * getSnippetStore. It passes the shared SettingsStorage and the one-thread dispatcher from
 * getSyncStore.
 */
package com.server.auditor.ssh.client.app;

import remote.TwoFactorAuthRepository;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class SnippetStoreFactory extends Lambda<TwoFactorAuthRepository> implements Function0<TwoFactorAuthRepository> {
    public static final SnippetStoreFactory INSTANCE = new SnippetStoreFactory();

    @Override
    public final TwoFactorAuthRepository invoke() {
        ServiceLocator serviceLocator;
        return new TwoFactorAuthRepository((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore());
    }

    SnippetStoreFactory() {
        super(0);
    }
}
