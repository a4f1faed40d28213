/*
 * Builds the CloudSyncHelper behind ServiceLocator.getCloudSyncHelper from the locator's
 * SettingsStorage and the dispatcher returned by getSyncStore. SyncManagerFactory pulls it in when
 * SyncManager is first built.
 */
package com.server.auditor.ssh.client.app;

import storage.CloudSyncHelper;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class CloudSyncHelperFactory extends Lambda<CloudSyncHelper> implements Function0<CloudSyncHelper> {
    public static final CloudSyncHelperFactory INSTANCE = new CloudSyncHelperFactory();

    @Override
    public final CloudSyncHelper invoke() {
        ServiceLocator serviceLocator;
        return new CloudSyncHelper((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore());
    }

    CloudSyncHelperFactory() {
        super(0);
    }
}
