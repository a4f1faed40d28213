/*
 * Creates the single-thread dispatcher behind ServiceLocator.getSyncExecutor, which
 * SyncManagerFactory hands to SyncManager. It is a third pool, apart from the two fixed one-thread
 * pools.
 */
package com.server.auditor.ssh.client.app;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SyncExecutorFactory extends Lambda<ExecutorCoroutineDispatcher> implements Function0<ExecutorCoroutineDispatcher> {
    public static final SyncExecutorFactory INSTANCE = new SyncExecutorFactory();

    @Override
    public final ExecutorCoroutineDispatcher invoke() {
        // newSingleThreadExecutor also runs tasks one at a time. Unlike newFixedThreadPool(1), its
        // result cannot be reconfigured to add threads.
        ExecutorService service = Executors.newSingleThreadExecutor();
        Intrinsics.checkNotNullExpressionValue(service, "newSingleThreadExecutor()");
        return ExecutorsKt.from(service);
    }

    SyncExecutorFactory() {
        super(0);
    }
}
