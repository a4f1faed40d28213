/*
 * Builds SnippetExecutor from SettingsStorage and the getSyncStore dispatcher. It sits in a
 * synchronized lazy that SshCommanderFactory reads, so the first getSshCommander call builds it
 * too.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import snippet.SnippetExecutor;

final class SnippetExecutorFactory extends Lambda<SnippetExecutor> implements Function0<SnippetExecutor> {
    public static final SnippetExecutorFactory INSTANCE = new SnippetExecutorFactory();

    @Override
    public final SnippetExecutor invoke() {
        ServiceLocator serviceLocator;
        return new SnippetExecutor((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore());
    }

    SnippetExecutorFactory() {
        super(0);
    }
}
