/*
 * Builds PortForwardDao for ServiceLocator.getPortForwardDao from the shared SettingsStorage and
 * the getSyncStore dispatcher. Unlike PortForwardStore and PortForwardManager, it gets no Gson.
 */
package com.server.auditor.ssh.client.app;

import portforwarding.PortForwardDao;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class PortForwardDaoFactory extends Lambda<PortForwardDao> implements Function0<PortForwardDao> {
    public static final PortForwardDaoFactory INSTANCE = new PortForwardDaoFactory();

    PortForwardDaoFactory() {
        super(0);
    }

    @Override
    public final PortForwardDao invoke() {
        ServiceLocator serviceLocator;
        return new PortForwardDao((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore());
    }
}
