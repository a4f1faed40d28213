/*
 * Builds the RuleStore returned by getRuleStoreInstance over StorageManager's insensitive
 * key-value repository. It hands the store the IO dispatcher rather than one of the locator's
 * one-thread executors.
 */
package com.server.auditor.ssh.client.app;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineDispatcher;

import storage.RuleStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RuleStoreFactory extends Lambda<RuleStore> implements Function0<RuleStore> {
    public static final RuleStoreFactory INSTANCE = new RuleStoreFactory();

    @Override
    public final RuleStore invoke() {
        InsensitiveKeyValueRepository repository = StorageManager.getInstance().getInsensitiveKeyValueRepository();
        // A null repository throws before the dispatcher is read. The synchronized lazy records no
        // value and retries on the next getRuleStoreInstance call.
        Intrinsics.checkNotNullExpressionValue(repository, "getInstance().insensitiveKeyValueRepository");
        // StorageManager must be ready before this runs. Dispatchers.getIO() is called here and again in
        // SyncStoreFactory and DbAdaptersFactory.
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        return new RuleStore(repository, dispatcher);
    }

    RuleStoreFactory() {
        super(0);
    }
}
