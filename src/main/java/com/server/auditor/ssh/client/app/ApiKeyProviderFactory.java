/*
 * Builds the SettingsStorage that ServiceLocator keeps in its apiKeyProvider lazy. It hands
 * SettingsStorage ApiKeySupplier, so the key is looked up through StorageManager each time the
 * supplier runs.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ApiKeyProviderFactory extends Lambda<SettingsStorage> implements Function0<SettingsStorage> {
    public static final ApiKeyProviderFactory INSTANCE = new ApiKeyProviderFactory();

    ApiKeyProviderFactory() {
        super(0);
    }

    @Override
    public final SettingsStorage invoke() {
        return new SettingsStorage(ApiKeySupplier.INSTANCE);
    }
}
