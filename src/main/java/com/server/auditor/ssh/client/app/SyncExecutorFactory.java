package com.server.auditor.ssh.client.app;

import al.l1_2;
import al.n1_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SyncExecutorFactory extends Lambda<l1_2> implements Function0<l1_2> {
    public static final SyncExecutorFactory INSTANCE = new SyncExecutorFactory();

    @Override
    public final l1_2 invoke() {
        // newSingleThreadExecutor also runs tasks in order, and unlike a fixed pool of one it
        // cannot later be reconfigured to use more threads.
        ExecutorService service = Executors.newSingleThreadExecutor();
        Intrinsics.checkNotNullExpressionValue(service, "newSingleThreadExecutor()");
        return n1_2.b(service);
    }

    SyncExecutorFactory() {
        super(0);
    }
}
