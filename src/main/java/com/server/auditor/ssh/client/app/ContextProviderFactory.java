/*
 * Wraps the application Context in a ContextProvider. ServiceLocator's unsynchronized
 * contextProvider lazy builds it once.
 */
package com.server.auditor.ssh.client.app;

import android.content.Context;

import context.ContextProvider;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ContextProviderFactory extends Lambda<ContextProvider> implements Function0<ContextProvider> {
    public static final ContextProviderFactory INSTANCE = new ContextProviderFactory();

    ContextProviderFactory() {
        super(0);
    }

    @Override
    public final ContextProvider invoke() {
        Context context = TermiusApplication.getAppContext();
        // The application context must already be set when getContextProvider is first called. A
        // null throws here, and the lazy stays empty until a later call succeeds.
        Intrinsics.checkNotNullExpressionValue(context, "getTermiusAppContext()");
        return new ContextProvider(context);
    }
}
