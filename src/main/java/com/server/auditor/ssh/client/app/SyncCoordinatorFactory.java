/*
 * Assembles SyncCoordinator from fresh local and remote sync stores, an analytics listener, the
 * shared SyncFetchPlan, and a state handler over App's SyncServiceHelper. Only the fetch plan
 * comes from ServiceLocator; every other part is created new here. The tracker and the helper are
 * null-checked before the coordinator is built.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import analytics.AnalyticsTracker;

import synchronizer.SyncCoordinator;
import synchronizer.SyncFetchPlan;
import synchronizer.SyncStateHandler;

import storage.AnalyticsSyncListener;
import storage.LocalSyncStore;
import storage.RemoteSyncStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SyncCoordinatorFactory extends Lambda<SyncCoordinator> implements Function0<SyncCoordinator> {
    public static final SyncCoordinatorFactory INSTANCE = new SyncCoordinatorFactory();

    SyncCoordinatorFactory() {
        super(0);
    }

    @Override
    public final SyncCoordinator invoke() {
        LocalSyncStore localSyncStore = new LocalSyncStore();
        RemoteSyncStore remoteSyncStore = new RemoteSyncStore();
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        Intrinsics.checkNotNullExpressionValue(analyticsTracker, "getInstance()");
        AnalyticsSyncListener listener = new AnalyticsSyncListener(analyticsTracker);
        // The first call builds the plan, which also forces the Gson that writes nulls.
        SyncFetchPlan syncFetchPlan = ServiceLocator.INSTANCE.getSyncFetchPlan();
        SyncServiceHelper helper = App.getInstance().getSyncServiceHelper();
        Intrinsics.checkNotNullExpressionValue(helper, "getInstance().syncServiceHelper");
        // In the constructor call after this line, 3 is binary 11, so bits 0 and 1 leave the two
        // leading nulls unused. The final null is the marker that Kotlin's default-argument
        // constructor takes.
        SyncStateHandler syncStateHandler = new SyncStateHandler(helper);
        // mask 3: the first two parameters take their defaults
        return new SyncCoordinator(null, null, localSyncStore, remoteSyncStore, listener, syncFetchPlan, syncStateHandler, 3, null);
    }
}
