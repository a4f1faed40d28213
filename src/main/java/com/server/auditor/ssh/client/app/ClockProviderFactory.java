/*
 * Builds the ClockProvider that ServiceLocator returns from getPreferenceStore. It passes two
 * suppliers, the debug-build flag and the wall clock, instead of fixed values, so each is read
 * whenever ClockProvider invokes it.
 */
package com.server.auditor.ssh.client.app;

import repository.ClockProvider;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ClockProviderFactory extends Lambda<ClockProvider> implements Function0<ClockProvider> {
    public static final ClockProviderFactory INSTANCE = new ClockProviderFactory();

    @Override
    public final ClockProvider invoke() {
        return new ClockProvider(DebugFlagSupplier.INSTANCE, CurrentTimeSupplier.INSTANCE);
    }

    ClockProviderFactory() {
        super(0);
    }
}
