/*
 * Builds SshCommander from two locator entries, the SnippetExecutor and the AvatarsCacheRepository
 * from getHostCache. Both of those are synchronized lazies, while SshCommander's own entry is not.
 */
package com.server.auditor.ssh.client.app;

import commander.SshCommander;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class SshCommanderFactory extends Lambda<SshCommander> implements Function0<SshCommander> {
    public static final SshCommanderFactory INSTANCE = new SshCommanderFactory();

    SshCommanderFactory() {
        super(0);
    }

    @Override
    public final SshCommander invoke() {
        ServiceLocator serviceLocator;
        return new SshCommander((serviceLocator = ServiceLocator.INSTANCE).getSnippetExecutor(), serviceLocator.getHostCache());
    }
}
