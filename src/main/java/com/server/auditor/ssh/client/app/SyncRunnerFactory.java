/*
 * Assembles SyncRunner from the shared SyncFetchPlan plus a state handler and a result handler,
 * each wrapping App's SyncServiceHelper.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import synchronizer.SyncFetchPlan;
import synchronizer.SyncResultHandler;
import synchronizer.SyncRunner;
import synchronizer.SyncStateHandler;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SyncRunnerFactory extends Lambda<SyncRunner> implements Function0<SyncRunner> {
    public static final SyncRunnerFactory INSTANCE = new SyncRunnerFactory();

    @Override
    public final SyncRunner invoke() {
        SyncFetchPlan syncFetchPlan = ServiceLocator.INSTANCE.getSyncFetchPlan();
        // getSyncServiceHelper is called twice, once per handler, and each result is null-checked
        // on its own before use.
        SyncServiceHelper helper = App.getInstance().getSyncServiceHelper();
        Intrinsics.checkNotNullExpressionValue(helper, "getInstance().syncServiceHelper");
        SyncStateHandler syncStateHandler = new SyncStateHandler(helper);
        SyncServiceHelper resultHelper = App.getInstance().getSyncServiceHelper();
        Intrinsics.checkNotNullExpressionValue(resultHelper, "getInstance().syncServiceHelper");
        // In the call below, 3 is binary 11, so bits 0 and 1 leave the two leading nulls unused.
        // The final null is the marker of Kotlin's default-argument constructor.
        SyncResultHandler syncResultHandler = new SyncResultHandler(resultHelper);
        // mask 3: the first two parameters take their defaults
        return new SyncRunner(null, null, syncFetchPlan, syncStateHandler, syncResultHandler, 3, null);
    }

    SyncRunnerFactory() {
        super(0);
    }
}
