/*
 * Builds SyncFetchPlan over StorageManager's insensitive key-value repository. It uses the Gson
 * that serializes nulls, rather than the default Gson the other factories use, which leaves null
 * fields out.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;

import synchronizer.SyncFetchPlan;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SyncFetchPlanFactory extends Lambda<SyncFetchPlan> implements Function0<SyncFetchPlan> {
    public static final SyncFetchPlanFactory INSTANCE = new SyncFetchPlanFactory();

    @Override
    public final SyncFetchPlan invoke() {
        InsensitiveKeyValueRepository repository = StorageManager.getInstance().getInsensitiveKeyValueRepository();
        // The repository is checked first, so a null stops the build before the Gson lazy is
        // forced, and the next getSyncFetchPlan call retries.
        Intrinsics.checkNotNullExpressionValue(repository, "getInstance().insensitiveKeyValueRepository");
        Gson gson = ServiceLocator.INSTANCE.getJsonConverterWithNulls();
        return new SyncFetchPlan(repository, gson);
    }

    SyncFetchPlanFactory() {
        super(0);
    }
}
