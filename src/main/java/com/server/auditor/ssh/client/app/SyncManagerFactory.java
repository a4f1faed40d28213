/*
 * Assembles SyncManager from eight parts: four stores and caches from ServiceLocator,
 * StorageManager's insensitive repository, the default Gson, App's SyncServiceHelper and the sync
 * executor. The four locator entries are read first, so a later null check can fail after they are
 * already built and cached. In that case only SyncManager itself is retried on the next call.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;

import team.KeyStorage;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import storage.CloudSyncHelper;
import storage.KeyValueCache;
import storage.SyncSettings;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import manager.SyncManager;

final class SyncManagerFactory extends Lambda<SyncManager> implements Function0<SyncManager> {
    public static final SyncManagerFactory INSTANCE = new SyncManagerFactory();

    SyncManagerFactory() {
        super(0);
    }

    @Override
    public final SyncManager invoke() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        KeyStorage keyStorage = serviceLocator.getKeyStorage();
        KeyValueCache keyValueCache = serviceLocator.getKeyValueCache();
        SyncSettings syncSettings = serviceLocator.getSyncSettings();
        CloudSyncHelper cloudSyncHelper = serviceLocator.getCloudSyncHelper();
        InsensitiveKeyValueRepository repository = StorageManager.getInstance().getInsensitiveKeyValueRepository();
        Intrinsics.checkNotNullExpressionValue(repository, "getInstance().insensitiveKeyValueRepository");
        Gson gson = serviceLocator.getJsonConverter();
        SyncServiceHelper helper = App.getInstance().getSyncServiceHelper();
        Intrinsics.checkNotNullExpressionValue(helper, "getInstance().syncServiceHelper");
        // The sync executor is its own single-thread pool, not the getSyncStore dispatcher that
        // the store factories share.
        ExecutorCoroutineDispatcher syncExecutor = serviceLocator.getSyncExecutor();
        return new SyncManager(keyStorage, keyValueCache, syncSettings, cloudSyncHelper, repository, gson, helper, syncExecutor);
    }
}
