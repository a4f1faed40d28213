/*
 * Builds the ListPendingInvitesApiRepository kept in ServiceLocator's synchronized syncKeyStore
 * lazy and returned by getSyncKeyStore. It uses the same two entries as the team-members
 * repository: SettingsStorage and the getSyncStore dispatcher.
 */
package com.server.auditor.ssh.client.app;

import app.repository.team.ListPendingInvitesApiRepository;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class SyncKeyStoreFactory extends Lambda<ListPendingInvitesApiRepository> implements Function0<ListPendingInvitesApiRepository> {
    public static final SyncKeyStoreFactory INSTANCE = new SyncKeyStoreFactory();

    @Override
    public final ListPendingInvitesApiRepository invoke() {
        ServiceLocator serviceLocator;
        return new ListPendingInvitesApiRepository((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore());
    }

    SyncKeyStoreFactory() {
        super(0);
    }
}
