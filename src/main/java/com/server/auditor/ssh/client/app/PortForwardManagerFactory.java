/*
 * Builds the PortForwardStore held in ServiceLocator's portForwardStore field, from
 * SettingsStorage, the getSyncStore dispatcher and the default Gson. Each of these is read through
 * the locator and built on first need.
 */
package com.server.auditor.ssh.client.app;

import portforwarding.PortForwardStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class PortForwardManagerFactory extends Lambda<PortForwardStore> implements Function0<PortForwardStore> {
    public static final PortForwardManagerFactory INSTANCE = new PortForwardManagerFactory();

    @Override
    public final PortForwardStore invoke() {
        ServiceLocator serviceLocator;
        return new PortForwardStore((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore(), serviceLocator.getJsonConverter());
    }

    PortForwardManagerFactory() {
        super(0);
    }
}
