/*
 * Supplies the current API key from StorageManager on every invoke. SettingsStorage receives this
 * function rather than a key value, so the key is read when it is called, not fixed at
 * construction.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ApiKeySupplier extends Lambda<ApiKey> implements Function0<ApiKey> {
    public static final ApiKeySupplier INSTANCE = new ApiKeySupplier();

    ApiKeySupplier() {
        super(0);
    }

    @Override
    public final ApiKey invoke() {
        return StorageManager.getInstance().getApiKey();
    }
}
