/*
 * Reports the application's isDebugBuild flag on each invoke. ClockProviderFactory hands it to
 * ClockProvider instead of a fixed Boolean.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class DebugFlagSupplier extends Lambda<Boolean> implements Function0<Boolean> {
    public static final DebugFlagSupplier INSTANCE = new DebugFlagSupplier();

    DebugFlagSupplier() {
        super(0);
    }

    @Override
    public final Boolean invoke() {
        return TermiusApplication.isDebugBuild();
    }
}
