/*
 * Builds the PortForwardManager held in ServiceLocator's portForwardManager field and returned by
 * getPortForwardManager. It takes the same three locator entries as PortForwardStore:
 * SettingsStorage, the getSyncStore dispatcher and the default Gson.
 */
package com.server.auditor.ssh.client.app;

import portforwarding.PortForwardManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class PortForwardStoreFactory extends Lambda<PortForwardManager> implements Function0<PortForwardManager> {
    public static final PortForwardStoreFactory INSTANCE = new PortForwardStoreFactory();

    @Override
    public final PortForwardManager invoke() {
        ServiceLocator serviceLocator;
        return new PortForwardManager((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore(), serviceLocator.getJsonConverter());
    }

    PortForwardStoreFactory() {
        super(0);
    }
}
