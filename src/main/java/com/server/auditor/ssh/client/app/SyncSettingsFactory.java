/*
 * Builds SyncSettings from the locator's SettingsStorage and the getSyncStore dispatcher.
 * SyncManagerFactory reads it through getSyncSettings, so the first SyncManager build also builds
 * this.
 */
package com.server.auditor.ssh.client.app;

import storage.SyncSettings;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class SyncSettingsFactory extends Lambda<SyncSettings> implements Function0<SyncSettings> {
    public static final SyncSettingsFactory INSTANCE = new SyncSettingsFactory();

    @Override
    public final SyncSettings invoke() {
        ServiceLocator serviceLocator;
        return new SyncSettings((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore());
    }

    SyncSettingsFactory() {
        super(0);
    }
}
