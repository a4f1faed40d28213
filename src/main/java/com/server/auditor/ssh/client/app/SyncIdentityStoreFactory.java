/*
 * Builds the ListTeamMembersRepository that ServiceLocator stores in syncIdentityStore and returns
 * from getSyncIdentityStore. It hands the repository the shared SettingsStorage and the one-thread
 * dispatcher returned by getSyncStore.
 */
package com.server.auditor.ssh.client.app;

import app.repository.team.ListTeamMembersRepository;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class SyncIdentityStoreFactory extends Lambda<ListTeamMembersRepository> implements Function0<ListTeamMembersRepository> {
    public static final SyncIdentityStoreFactory INSTANCE = new SyncIdentityStoreFactory();

    @Override
    public final ListTeamMembersRepository invoke() {
        ServiceLocator serviceLocator;
        return new ListTeamMembersRepository((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore());
    }

    SyncIdentityStoreFactory() {
        super(0);
    }
}
