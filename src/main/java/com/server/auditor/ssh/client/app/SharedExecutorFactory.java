/*
 * Creates a one-thread pool wrapped as a coroutine dispatcher for
 * ServiceLocator.getSharedExecutor. It is built the same way as DbExecutorFactory's dispatcher but
 * is a separate pool, so the two never share a thread.
 */
package com.server.auditor.ssh.client.app;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SharedExecutorFactory extends Lambda<ExecutorCoroutineDispatcher> implements Function0<ExecutorCoroutineDispatcher> {
    public static final SharedExecutorFactory INSTANCE = new SharedExecutorFactory();

    SharedExecutorFactory() {
        super(0);
    }

    @Override
    public final ExecutorCoroutineDispatcher invoke() {
        // The pool starts its thread only when the first task arrives, so holding the dispatcher
        // costs no thread until it is used.
        ExecutorService service = Executors.newFixedThreadPool(1);
        Intrinsics.checkNotNullExpressionValue(service, "newFixedThreadPool(1)");
        return ExecutorsKt.from(service);
    }
}
