/*
 * Builds SnippetSync for getSnippetSync from the locator's SettingsStorage and the getSyncStore
 * dispatcher. ServiceLocator holds it in an unsynchronized lazy, so the first call must not race.
 */
package com.server.auditor.ssh.client.app;

import remote.SnippetSync;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class SnippetSyncFactory extends Lambda<SnippetSync> implements Function0<SnippetSync> {
    public static final SnippetSyncFactory INSTANCE = new SnippetSyncFactory();

    @Override
    public final SnippetSync invoke() {
        ServiceLocator serviceLocator;
        return new SnippetSync((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore());
    }

    SnippetSyncFactory() {
        super(0);
    }
}
