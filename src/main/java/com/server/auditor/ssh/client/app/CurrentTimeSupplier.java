/*
 * Returns System.currentTimeMillis, in milliseconds since the Unix epoch, anew on every invoke.
 * ClockProviderFactory passes it to ClockProvider as its time source.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class CurrentTimeSupplier extends Lambda<Long> implements Function0<Long> {
    public static final CurrentTimeSupplier INSTANCE = new CurrentTimeSupplier();

    CurrentTimeSupplier() {
        super(0);
    }

    @Override
    public final Long invoke() {
        return System.currentTimeMillis();
    }
}
