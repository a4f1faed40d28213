package com.server.auditor.ssh.client.app;

import al.l1_2;
import al.n1_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SharedExecutorFactory extends Lambda<l1_2> implements Function0<l1_2> {
    public static final SharedExecutorFactory INSTANCE = new SharedExecutorFactory();

    SharedExecutorFactory() {
        super(0);
    }

    @Override
    public final l1_2 invoke() {
        // Built the same way as DbExecutorFactory's pool but separate from it; its tasks run one
        // at a time, in order.
        ExecutorService service = Executors.newFixedThreadPool(1);
        Intrinsics.checkNotNullExpressionValue(service, "newFixedThreadPool(1)");
        return n1_2.b(service);
    }
}
