/*
 * Builds the second shared Gson, the one returned by getJsonConverterWithNulls.
 * SyncFetchPlanFactory uses it, while KeyStorage, KnownHostsManager, SyncManager and the stores
 * take the default converter, which leaves nulls out.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class JsonConverterWithNullsFactory extends Lambda<Gson> implements Function0<Gson> {
    public static final JsonConverterWithNullsFactory INSTANCE = new JsonConverterWithNullsFactory();

    JsonConverterWithNullsFactory() {
        super(0);
    }

    @Override
    public final Gson invoke() {
        // Gson that also writes null fields
        return new GsonBuilder().serializeNulls().create();
    }
}
