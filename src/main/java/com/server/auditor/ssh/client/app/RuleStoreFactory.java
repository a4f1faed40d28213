package com.server.auditor.ssh.client.app;

import al.b1_2;
import al.i0_2;

import storage.RuleStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RuleStoreFactory extends Lambda<RuleStore> implements Function0<RuleStore> {
    public static final RuleStoreFactory INSTANCE = new RuleStoreFactory();

    @Override
    public final RuleStore invoke() {
        InsensitiveKeyValueRepository repository = StorageManager.getInstance().getInsensitiveKeyValueRepository();
        Intrinsics.checkNotNullExpressionValue(repository, "getInstance().insensitiveKeyValueRepository");
        // StorageManager must be ready before this runs. b1_2.b() is called here and again in
        // SyncStoreFactory and DbAdaptersFactory.
        i0_2 dispatcher = b1_2.b();
        return new RuleStore(repository, dispatcher);
    }

    RuleStoreFactory() {
        super(0);
    }
}
