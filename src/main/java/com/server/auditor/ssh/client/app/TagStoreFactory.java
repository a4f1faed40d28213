/*
 * Builds TagStore from SettingsStorage, the getSyncStore dispatcher and the default Gson.
 * NavigationRouterFactory reads it through getTagStore, and its lazy is unsynchronized, so the
 * first call must not race.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import repository.TagStore;

final class TagStoreFactory extends Lambda<TagStore> implements Function0<TagStore> {
    public static final TagStoreFactory INSTANCE = new TagStoreFactory();

    TagStoreFactory() {
        super(0);
    }

    @Override
    public final TagStore invoke() {
        ServiceLocator serviceLocator;
        return new TagStore((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore(), serviceLocator.getJsonConverter());
    }
}
