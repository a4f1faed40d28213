/*
 * Builds the ChangePasswordService held by ServiceLocator from two other locator entries: the
 * SettingsStorage from getApiKeyProvider and the one-thread dispatcher that getSyncStore returns.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import password.ChangePasswordService;

final class ChangePasswordServiceFactory extends Lambda<ChangePasswordService> implements Function0<ChangePasswordService> {
    public static final ChangePasswordServiceFactory INSTANCE = new ChangePasswordServiceFactory();

    @Override
    public final ChangePasswordService invoke() {
        ServiceLocator serviceLocator;
        // Both getters are lazy, so this first build may also create the SettingsStorage and the
        // database executor.
        return new ChangePasswordService((serviceLocator = ServiceLocator.INSTANCE).getApiKeyProvider(), serviceLocator.getSyncStore());
    }

    ChangePasswordServiceFactory() {
        super(0);
    }
}
