/*
 * Builds the ConfigStore behind ServiceLocator.getConfigStore from the shared SettingsStorage and
 * the getSyncStore dispatcher. NavigationRouterFactory pulls it in when the router is first
 * requested.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import repository.ConfigStore;

final class ConfigStoreFactory extends Lambda<ConfigStore> implements Function0<ConfigStore> {
    public static final ConfigStoreFactory INSTANCE = new ConfigStoreFactory();

    ConfigStoreFactory() {
        super(0);
    }

    @Override
    public final ConfigStore invoke() {
        ServiceLocator serviceLocator;
        return new ConfigStore((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore());
    }
}
