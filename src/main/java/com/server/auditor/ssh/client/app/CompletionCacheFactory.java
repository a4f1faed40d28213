/*
 * Wraps App's completion database adapter in a CompletionCache for ServiceLocator's synchronized
 * completionCache lazy.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.adapters.CompletionDBAdapter;

import storage.CompletionCache;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CompletionCacheFactory extends Lambda<CompletionCache> implements Function0<CompletionCache> {
    public static final CompletionCacheFactory INSTANCE = new CompletionCacheFactory();

    @Override
    public final CompletionCache invoke() {
        CompletionDBAdapter adapter = App.getInstance().getCompletionDBAdapter();
        // A null adapter throws here with an exception naming the expression. The lazy then stays
        // uninitialized, so the next getCompletionCache call runs this again.
        Intrinsics.checkNotNullExpressionValue(adapter, "getInstance().completionDBAdapter");
        return new CompletionCache(adapter);
    }

    CompletionCacheFactory() {
        super(0);
    }
}
